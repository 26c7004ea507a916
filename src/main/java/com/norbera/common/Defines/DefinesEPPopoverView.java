package com.norbera.common.Defines;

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

public class DefinesEPPopoverView {
    public DefinesEPPopoverView(Context context, ArrayList<String> names, ArrayList<String> captions, ArrayList<String> icons, ArrayList<Boolean> states, int nFilters, int nSecondaryFilters, int headerHeight, String tableName, boolean bStore, PopoverView.PopoverViewHandler handler) { }
    public View BuildView(Context context) { return null; }
    public EPPopoverView GetPopover() { return null; }
    public void ClearAllFilters(Context context) { }
    public void UpdateFilterState(Context context) { }
    public String GetCurrentFilterString(String prefix) { return null; }
}
