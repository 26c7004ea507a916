package com.norbera.common;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import android.webkit.*;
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

public class CustomIntHtmlViewActivity extends com.norbera.common.NorbeRaActivity {
    public CustomIntHtmlViewActivity() { }
    public WebView mWebView;
    public ArrayList<String> origStrings;
    public ArrayList<String> replStrings;
    protected Object getJsInterface() { return null; }
    public void PageFinished(WebView view, String url) { }
    public boolean WebViewOnClick(WebView view, String url) { return false; }
    protected String DoStringReplacements(String html, boolean bDoReplacements) { return null; }
    public void PromptToRateApp() { }
}
