package com.norbera.common.DataSources;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import java.io.*;
import java.util.*;
import com.norbera.common.*;
import com.norbera.common.Adapter.*;
import com.norbera.common.Data.*;
import com.norbera.common.DataSources.*;
import com.norbera.common.Defines.*;
import com.norbera.common.Manager.*;
import com.norbera.common.Manifest.*;
import com.norbera.common.Util.*;
import com.norbera.common.View.*;

public abstract class EPDataSource {
    public abstract int getGroupCount();
    public abstract int getChildrenCount(int group);
    public abstract String getId(int group, int child);
    public abstract String getTableName(int group);
    public abstract TableData getTableData(int group, int child);
    public abstract EPTable getTable(int group);
    public String getUrn() { return null; }
}
