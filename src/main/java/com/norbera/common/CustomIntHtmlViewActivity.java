package com.norbera.common;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbera.common.Util.EPUtility;
import com.norbera.common.Util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows an app page of the event (the "page" extra: a file of the event's local folder) in a
 * WebView, after DoStringReplacements has filled its ##...## placeholders. Link clicks go to
 * WebViewOnClick; URNs are launched.
 */
public class CustomIntHtmlViewActivity extends NorbeRaActivity {
    private static final String TAG = "CustomIntHtmlViewActivity";

    protected WebView mWebView;
    protected ArrayList<String> origStrings = new ArrayList<String>();
    protected ArrayList<String> replStrings = new ArrayList<String>();

    /**
     * The object the page's JavaScript reaches as "NorbeRa"; none by default.
     */
    protected Object getJsInterface() {
        return null;
    }

    @Override
    protected boolean BuildActivityAfterViewsCreated() {
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Banner images are local files (off by default from Android 11 on).
        mWebView.getSettings().setAllowFileAccess(true);
        if (getJsInterface() != null) {
            mWebView.addJavascriptInterface(getJsInterface(), "NorbeRa");
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return WebViewOnClick(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                PageFinished(view, url);
            }
        });
        setContentView(mWebView);

        String html;
        try {
            html = new String(Files.readAllBytes(new File(ApplicationData.GetLocalPath(this, getIntent().getStringExtra("page"))).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.e(TAG, "Page not found: " + e);
            return false;
        }
        // Relative links (event_images/...) resolve against the app's assets.
        mWebView.loadDataWithBaseURL("file:///android_asset/", DoStringReplacements(html, true), "text/html", "UTF-8", null);
        return true;
    }

    public void PageFinished(WebView view, String url) {
        LogUtil.i(TAG, "PageFinished: " + url);
    }

    /**
     * URNs are launched; anything else is left to the WebView (returns false).
     */
    public boolean WebViewOnClick(WebView view, String url) {
        if (EPUtility.IsURN(url)) {
            NorbeRaLaunchFactory.LaunchURN(this, url);
            return true;
        }
        return false;
    }

    /**
     * Fills origStrings/replStrings with this page's placeholders (##CONFID##); with
     * bDoReplacements the page is returned with every listed placeholder replaced.
     */
    protected String DoStringReplacements(String html, boolean bDoReplacements) {
        origStrings.clear();
        replStrings.clear();
        origStrings.add("##CONFID##");
        replStrings.add(ApplicationData.GetCurrentConfid(this));
        if (bDoReplacements) {
            html = StringUtils.replaceEach(html, origStrings.toArray(new String[0]), replStrings.toArray(new String[0]));
        }
        return html;
    }

    /**
     * Asks once, when the event names a rating page (EP_RATE_APP_URL), whether to rate the app;
     * yes opens that page.
     */
    public void PromptToRateApp() {
        final String url = ApplicationData.GetDefine(this, "EP_RATE_APP_URL");
        UserProfile profile = ApplicationData.GetUserProfile(this);
        if (url.length() > 0 && !UserProfileHelper.HasBeenViewed(this, profile, "rateapp", "")) {
            UserProfileHelper.IncrementViewed(this, profile, "privt", "rateapp", "");
            new AlertDialog.Builder(this)
                    .setMessage(com.norbera.epbaseinfo.R.string.h8_rate_app)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> NorbeRaLaunchFactory.LaunchWebActivity(this, this, url))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }
}
