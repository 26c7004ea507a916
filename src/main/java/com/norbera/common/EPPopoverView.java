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

public class EPPopoverView {
    public static void FillFilters(Context context, String tableName, ArrayList<String> names, ArrayList<String> captions, ArrayList<String> icons, ArrayList<Boolean> states, boolean bSecondary, boolean bStore) { }
    public void Show() { }
    public void UpdateFilterState(Context context) { }
    public boolean FilterActive() { return false; }
    public boolean ButtonPress(Context context, String name, boolean state) { return false; }
    public void SetState(Context context, String name, boolean state) { }
    public void NoMatchingItemsDialog(Context context) { }
}
