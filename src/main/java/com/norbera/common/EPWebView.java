package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbera.common.Defines.DefinesWebViewHandler;
import com.norbera.common.Util.EPUtility;

/**
 * EPWebView is the app's web view. It loads a page and hands link clicks and load errors to its
 * DefinesWebViewHandler. While a page loads, the user data object's activity indicator shows when
 * it is an ActivityIndicatorInterface.
 */
public class EPWebView extends WebView {

	private Object mUserData;
	private DefinesWebViewHandler mHandler;
	private Activity mActivity;

	public EPWebView(Context context, Object userData, DefinesWebViewHandler handler, Object arg4) {
		super(context);
		mUserData = userData;
		mHandler = handler;
	}

	public void Init(Activity activity) {
		mActivity = activity;
		getSettings().setJavaScriptEnabled(true);
		// App pages are files in the event's local folder.
		getSettings().setAllowFileAccess(true);
		setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A urn link the handler does not take is launched; other links load here when
				// the handler's WebLoad allows it.
				if (EPUtility.IsURN(url)) {
					if (!mHandler.LoadURN(url)) {
						NorbeRaLaunchFactory.LaunchURN(mActivity, url);
					}
					return true;
				}
				return !mHandler.WebLoad(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (mUserData instanceof ActivityIndicatorInterface) {
					((ActivityIndicatorInterface) mUserData).StartActivityIndicator(url);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (mUserData instanceof ActivityIndicatorInterface) {
					((ActivityIndicatorInterface) mUserData).StopActivityIndicator();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				mHandler.WebError();
			}
		});
		mHandler.WebViewCreated(this);
	}

	/**
	 * Gives the web view a fixed size in dp.
	 */
	public void SetDimensions(int w, int h) {
		float density = getResources().getDisplayMetrics().density;
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = (int) (w * density);
		params.height = (int) (h * density);
		setLayoutParams(params);
	}

	/**
	 * Loads the url. No screen of the app passes an html string (str) or an error page (error), and
	 * opt is read by the screen itself, so those three are not used here.
	 */
	public boolean LoadPage(String str, String url, String error, String opt) {
		loadUrl(url);
		return true;
	}

	public void Cancel() {
		stopLoading();
	}

	public void Resume() {
		onResume();
	}
}
