package com.norbera.common;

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

public class AgendaTable extends com.norbera.common.EPTable {
    public boolean GetTableData(String tid, AgendaData data) { return false; }
    public boolean GetTableData(String tid, AgendaData data, boolean flag) { return false; }
    public void GetIndexList(String tid, String field, ArrayList<String> out) { }
    public void SetOverrideSelectorSet(SelectorSet[] selectorSet) { }
    public void ClearOverrideSelectorSet() { }
    public int GetSubSessionList(String parentId, String secondaryOrdering, ArrayList<TableData> out) { return 0; }
    public void SearchTimeFromIdsExcludeSubMatchingParentStart(String date, String start, String stop, boolean bIncludeSubSessions, boolean bOrderByTitle, ArrayList<String> out, boolean flag) { }
}
