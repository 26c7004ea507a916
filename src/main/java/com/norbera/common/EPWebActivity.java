/*
 * Hosts an EPWebView in a full-screen relative layout, with an optional title bar above it, and
 * shows a spinner dialog while pages load. BeforeActivityCreated reads the title-bar flag.
 * BuildActivityAfterViewsCreated then builds the views and the progress dialog, reads the url,
 * error, opt and str extras, and hands them to LoadPage. The opt string later steers the back key.
 * Start and stop requests for the indicator are posted to the UI thread and show or hide the one
 * shared dialog. Cancelling that dialog, or the OnCancel callback, cancels the web view's work.
 */
package com.norbera.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norbera.common.Defines.DefinesTitleButtonHeaderView;
import com.norbera.common.Defines.DefinesView;
import com.norbera.common.Defines.DefinesWebViewHandler;
import com.norbera.common.Util.EPLocal;
import com.norbera.common.Util.LogUtil;

/**
 * EPWebActivity is an activity with a web screen handle through an EPWebView.
 * 
 */
public class EPWebActivity extends NorbeRaActivity implements DefinesWebViewHandler, ActivityIndicatorInterface, DialogInterface.OnCancelListener {
	
	private static final String TAG = "EPWebActivity";
	/**
	 * The title bar's view id, which lets the web view's layout rule place the web view below the
	 * bar.
	 */
	protected static final int TITLE_BAR_ID = 100;
	protected EPWebView epWebView = null;	
	/**
	 * Filled from the "opt" extra when the views are built; onKeyDown matches substrings of it
	 * such as "exit_on_back" and "display_cancel_reset".
	 */
	protected String opt = "";
	/**
	 * Set from the "showTitlebar" extra; if there are no extras it stays false and the web view
	 * fills the whole screen.
	 */
	private boolean bShowTitlebar = false;
	private String mTitle = "";    
	
	/**
	 * The user-data object given to the EPWebView constructor; subclasses can override it to
	 * supply another object.
	 */
	protected Object GetUserDataObject() {
		return this;
	}
	
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, the opt flags are checked first, then the page history, so a web page
		// can only go back when neither flag is set.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if( opt.contains("exit_on_back")) {
				// Result code 10 is returned to the caller both here and in the non-Express,
				// non-Enterprise branch below.
				setResult(10);
				finish();
			}
			else if(opt.contains("display_cancel_reset")){
                String edition = ApplicationData.GetDefine(EPWebActivity.this, "EP_EDITION");  
                // Only the Express and Enterprise editions restart at the event parent URN; every
                // other edition just finishes.
                if(edition.equals("Express") || edition.equals("Enterprise")) {
                    NorbeRaLaunchFactory.LaunchRestartActivity(this, "urn:norbera:all:event:parent:");
                }
                else {
                    setResult(10);
                    finish();					
                }
			}
			else if (epWebView != null) {
				if (epWebView.canGoBack()) {
					epWebView.goBack();
				} else if (bRoot) {
					super.onKeyDown(keyCode, event);
				} else {
					finish();
				}
			}	
			else {
				finish();
			}
		}

		// The method returns false for every key, the back key included, whichever branch ran.
		return false;
	}
	
	@Override
	public boolean WebLink(String function) {
		
		return false;
	}
	
	@Override
	public boolean LoadURN(String url) {
		
		return false;
	}
	
	@Override
	public boolean LoadURN(String urn, String headers) {
		
		return false;
	}
	
	@Override
	public boolean WebLoad(String url) {
		return true;
	}	
		
	@Override
	public void WebViewCreated(WebView view) {
	}	
	
	@Override
	public void CallDidYouKnow(Context ctx, int idx) {
	}
	
	
	@Override
	public void StartActivityIndicator(String msg) {		  
		// Start and stop requests may arrive off the UI thread, so the dialog calls are wrapped in
		// Runnables and posted with runOnUiThread.
		runOnUiThread(new ProgressDisplay(msg));
	}
	
	
	@Override
	public void StopActivityIndicator() {
		runOnUiThread(new ProgressDismiss());
	}
	
	
	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	bShowTitlebar = extras.getBoolean("showTitlebar");        	
        }
        return true;
	}
	
	@Override
	protected boolean BuildActivityAfterViewsCreated() {		
		String url, str, error;
		
		LogUtil.d(TAG, "BuildActivityAfterViewsCreated\n");
		Bundle extras;
		
		//Overall parent layout
		RelativeLayout relLayout = new RelativeLayout(this);

		// The web view is created here rather than earlier, so it stays null until the views are
		// built; the null checks in onKeyDown, onResume and onDestroy cover that gap.
		epWebView = new EPWebView(this, GetUserDataObject(), this, null);
		epWebView.Init(this);	
		
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);		
		
		if(bShowTitlebar) {
			DefinesTitleButtonHeaderView definesTitlebar = new DefinesTitleButtonHeaderView(this, this, IsRoot());
			definesTitlebar.SetTitle(getActivityTitle());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			View titlebarView = definesTitlebar.BuildView(this); 
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			titlebarView.setId(TITLE_BAR_ID);
			relLayout.addView(titlebarView, params);
			webViewParams.addRule(RelativeLayout.BELOW, TITLE_BAR_ID);
		}		
		
		relLayout.addView(epWebView, webViewParams);
		
        // The "nodialog" extra switches the theme, before setContentView builds the window from
        // it. Otherwise the web view is given fixed 320x480 dimensions.
        if(getIntent().hasExtra("nodialog")){
        	super.setTheme(android.R.style.Theme);
        }else {        	
        	epWebView.SetDimensions(320,480);
        }
		
		setContentView(relLayout);
		
		
		// The dialog can be cancelled, and cancelling it calls onCancel below, which stops the web
		// view's loading.
		progressDialog = new Dialog(this);
		progressDialog.setOnCancelListener(this);
		progressDialog.setCancelable(true);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        LinearLayout padView = new LinearLayout(this);
        padView.setPadding(5, 5, 5, 5);
		
        ProgressBar progressbar = new ProgressBar(this);
        padView.addView(progressbar);
        progressDialog.addContentView(padView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		//Load use passed in information
        extras = getIntent().getExtras();    		
        // An empty bundle makes every getString below return null, and each null is then replaced
        // with an empty string.
        if (extras == null) extras = new Bundle();
        		
		url = extras.getString("url");
		error = extras.getString("error");
		opt = extras.getString("opt");
		str = extras.getString("str");
	
		if(url == null) url =  "";
		if(error == null) error =  "";
		if(opt == null) opt =  "";
		if(str == null) str =  "";	

		// Whether the page load starts becomes this build step's result.
		return epWebView.LoadPage(str, url, error, opt);
	}
	
	@Override
	protected boolean HasHandler() {		
		return false;
	}
	
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
		//Nothing to do
	}
	
	@Override
	protected DefinesView SetHandler(DefinesView view) {		
		super.setTheme(android.R.style.Theme);
		return null;
	} 

	@Override
	public void WebError() {
		finish();
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.norbera.common.NorbeRaActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stops the web view's pending work when the activity goes away, and closes the
		// progress dialog's window, shown or hidden.
		if (epWebView != null) {
			epWebView.Cancel();
		}				
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    if (epWebView != null) {
	        epWebView.Resume();
        }      
	}
	
	@Override
	public void OnCancel()  {
	    // Assumes BuildActivityAfterViewsCreated has already created epWebView.
	    epWebView.Cancel();
	}

	@Override
	public void onCancel(DialogInterface dialog){
	    epWebView.Cancel();
	}
	
	protected String getActivityTitle() {
		
		// The title comes from a fallback chain: the cached value, then the "title" extra, then
		// the layout title for the about page, then local string 1. The first non-empty value is
		// kept in mTitle for later calls.
		if (mTitle == null || mTitle.equals("")) {

			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				mTitle = extras.getString("title");
			}            
			
			if (mTitle == null || mTitle.equals("")) {
				mTitle = ApplicationData.GetLayoutTitle(this, "urn:norbera:all:webview:link:about.html");
			}

			if (mTitle == null || mTitle.equals("")) {
				mTitle = EPLocal.GetString(1);
			}
		}
			
		return mTitle;
	}
	
	public class ProgressDisplay implements Runnable {
		
		public String msg;
		
		public ProgressDisplay(String message) {
			msg = message;
		}
		
		@Override			
		public void run() {  
			progressDialog.show();
		}
	}
	
	public class ProgressDismiss implements Runnable {				
		
		@Override
		public void run() {  
			// Hiding instead of dismissing keeps the dialog reusable by the next ProgressDisplay;
			// onDestroy dismisses it for good.
			progressDialog.hide();  //Send to background
		}
	}
	
	/**
	 * Stays null until BuildActivityAfterViewsCreated creates it, so the Runnables above depend on
	 * that step having run.
	 */
	public Dialog progressDialog = null; //Our dialogue for when we load
    
}
