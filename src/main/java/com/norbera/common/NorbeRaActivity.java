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

public class NorbeRaActivity extends android.app.Activity implements android.view.View.OnClickListener {
    public NorbeRaActivity() { }
    public String launchUrn;
    public boolean bLaunchUrn;
    public ManifestDownload manifest;
    public boolean unpackingManifest;
    public boolean bTabs;
    public int curTab;
    public int curSeg;
    public boolean bRoot;
    public boolean bList;
    public DefinesTitleButtonHeaderView resultsHeaderView;
    public RelativeLayout mBaseRelLayout;
    public void onClick(View v) { }
    protected boolean BeforeActivityCreated(Bundle savedInstanceState) { return false; }
    protected boolean BuildActivityAfterViewsCreated() { return false; }
    protected boolean HasHandler() { return false; }
    protected DefinesView SetHandler(DefinesView view) { return null; }
    public void CallDidYouKnow(Context context, int index) { }
    public boolean RunExpensiveOperation(Bundle savedInstanceState) { return false; }
    public boolean ExpensiveOperationLoadViewNormally() { return false; }
    public void ExpensiveOperationFinsihed(boolean result, Bundle savedInstanceState) { }
    protected boolean ExpensiveOperationExists(Bundle savedInstanceState) { return false; }
    protected boolean CreateList(Context ctx) { return false; }
    protected View BuildView() { return null; }
    public boolean UserMustLogin(Context context) { return false; }
    public boolean UserMustAuthenticate(Context context) { return false; }
    public void CreateSplash(Context context) { }
    public void CreateProgressBar() { }
    public void DismissProgressBar() { }
    public void SetupActivity(Bundle savedInstanceState) { }
    public boolean IsRoot() { return false; }
    public void DidYouKnow(Context context, String key, String msg) { }
}
