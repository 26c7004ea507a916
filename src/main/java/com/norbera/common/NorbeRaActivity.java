package com.norbera.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbera.common.Defines.DefinesBasicView;
import com.norbera.common.Defines.DefinesTitleButtonHeaderView;
import com.norbera.common.Defines.DefinesView;
import com.norbera.common.Util.EPLocal;
import com.norbera.common.Util.LogUtil;

import java.util.ArrayList;

/**
 * Base activity of the app. onCreate runs BeforeActivityCreated, then either the expensive
 * operation (off the main thread, behind the splash and progress bar) or SetupActivity at once.
 * SetupActivity builds the screen: the subclass's DefinesView when HasHandler(), its list when
 * bList, else BuildView() in mBaseRelLayout with the main screen's tabs when bTabs.
 */
public class NorbeRaActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "NorbeRaActivity";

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

	private RelativeLayout splashLayout;
	private ProgressBar progressBar;

	public NorbeRaActivity() { }

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// EPLocal reads its strings through the application context that Get records.
		ApplicationData.Get(this);
		BeforeActivityCreated(savedInstanceState);

		if (ExpensiveOperationExists(savedInstanceState)) {
			if (ExpensiveOperationLoadViewNormally()) {
				SetupActivity(savedInstanceState);
			}
			new Thread(new Runnable() {
				public void run() {
					final boolean result = RunExpensiveOperation(savedInstanceState);
					runOnUiThread(new Runnable() {
						public void run() {
							ExpensiveOperationFinsihed(result, savedInstanceState);
						}
					});
				}
			}).start();
		} else {
			SetupActivity(savedInstanceState);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("Tab", curTab);
		outState.putInt("Seg", curSeg);
	}

	/**
	 * The "HomeButton" tag goes back to the main screen, closing the screens above it.
	 */
	public void onClick(View v) {
		if ("HomeButton".equals(v.getTag())) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
	}

	protected boolean BeforeActivityCreated(Bundle savedInstanceState) { return true; }
	protected boolean BuildActivityAfterViewsCreated() { return true; }
	protected boolean HasHandler() { return false; }
	protected DefinesView SetHandler(DefinesView view) { return view; }
	public void CallDidYouKnow(Context context, int index) { }
	public boolean RunExpensiveOperation(Bundle savedInstanceState) { return true; }
	// true: the screen is set up at once and the operation runs beside it
	public boolean ExpensiveOperationLoadViewNormally() { return true; }
	public void ExpensiveOperationFinsihed(boolean result, Bundle savedInstanceState) { DismissProgressBar(); }
	protected boolean ExpensiveOperationExists(Bundle savedInstanceState) { return false; }
	protected boolean CreateList(Context ctx) { return false; }
	protected View BuildView() { return null; }

	// No sign-in exists: the shipped event needs neither.
	public boolean UserMustLogin(Context context) { return false; }
	public boolean UserMustAuthenticate(Context context) { return false; }

	/**
	 * The splash: the event's name on its banner colour. A second call keeps the first splash.
	 */
	public void CreateSplash(Context context) {
		if (splashLayout != null) {
			return;
		}
		splashLayout = new RelativeLayout(this);
		splashLayout.setBackgroundColor(ApplicationData.Get(this).BANNER_COLOR);
		TextView title = new TextView(this);
		title.setText(ApplicationData.GetDefine(this, "EP_PROJECT_NAME"));
		title.setTextColor(Color.WHITE);
		title.setTextSize(32);
		title.setGravity(Gravity.CENTER);
		splashLayout.addView(title, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (progressBar != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.bottomMargin = 80;
			splashLayout.addView(progressBar, params);
		}
		setContentView(splashLayout);
	}

	/**
	 * The progress bar shows on the splash (CreateSplash places it).
	 */
	public void CreateProgressBar() {
		progressBar = new ProgressBar(this);
		progressBar.setIndeterminate(true);
	}

	public void DismissProgressBar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
			progressBar = null;
		}
		splashLayout = null;
	}

	/**
	 * Builds the screen, then BuildActivityAfterViewsCreated, then launches launchUrn when a
	 * notification asked for it.
	 */
	public void SetupActivity(Bundle savedInstanceState) {
		mBaseRelLayout = new RelativeLayout(this);
		bRoot = bTabs;

		if (HasHandler()) {
			DefinesView view = SetHandler(new DefinesBasicView(this));
			if (view != null) {
				setContentView(view.BuildView(this));
			}
		} else if (bList) {
			CreateList(this);
		} else {
			View view = BuildView();
			// BuildView may inflate into mBaseRelLayout and return it (inflate(id, root) returns root).
			if (view != null && view != mBaseRelLayout && view.getParent() == null) {
				mBaseRelLayout.addView(view);
			}
			if (bTabs) {
				CreateTabs();
			}
			// Screens that build nothing here set their own content view.
			if (view != null || bTabs) {
				setContentView(mBaseRelLayout);
			}
		}

		BuildActivityAfterViewsCreated();
		CallDidYouKnow(this, curTab);

		if (bLaunchUrn) {
			bLaunchUrn = false;
			if (UserMustLogin(this) || UserMustAuthenticate(this)) {
				LogUtil.i(TAG, "Launch skipped, user must login/authenticate");
			} else {
				NorbeRaLaunchFactory.LaunchURN(this, launchUrn);
			}
		}
	}

	// The main screen: a banner with the event's name and a row of the layout.xml tabs. A tab
	// launches its URN and becomes the current tab.
	private void CreateTabs() {
		final int bannerColor = ApplicationData.Get(this).BANNER_COLOR;
		mBaseRelLayout.setBackgroundColor(Color.WHITE);

		TextView banner = new TextView(this);
		banner.setText(ApplicationData.GetDefine(this, "EP_PROJECT_NAME"));
		banner.setTextColor(Color.WHITE);
		banner.setTextSize(24);
		banner.setGravity(Gravity.CENTER);
		banner.setPadding(0, 24, 0, 24);
		banner.setBackgroundColor(bannerColor);
		RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bannerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mBaseRelLayout.addView(banner, bannerParams);

		final LinearLayout tabRow = new LinearLayout(this);
		tabRow.setOrientation(LinearLayout.HORIZONTAL);
		final ArrayList<String[]> tabs = ApplicationData.GetLayoutTabs(this);
		for (int i = 0; i < tabs.size(); ++i) {
			final int index = i;
			Button tab = new Button(this);
			tab.setText(tabs.get(i)[1]);
			tab.setTextColor(Color.WHITE);
			tab.setTextSize(11);
			tab.setAllCaps(false);
			tab.setPadding(0, 24, 0, 24);
			tab.setMinWidth(0);
			tab.setMinimumWidth(0);
			tab.setBackgroundColor(i == curTab ? bannerColor : Color.DKGRAY);
			tab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					curTab = index;
					for (int j = 0; j < tabRow.getChildCount(); ++j) {
						tabRow.getChildAt(j).setBackgroundColor(j == index ? bannerColor : Color.DKGRAY);
					}
					NorbeRaLaunchFactory.LaunchURN(NorbeRaActivity.this, tabs.get(index)[0]);
				}
			});
			tabRow.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mBaseRelLayout.addView(tabRow, rowParams);
	}

	public boolean IsRoot() {
		return bRoot;
	}

	/**
	 * Shows msg once: the hint is not shown again after the first time for this key.
	 */
	public void DidYouKnow(Context context, String key, String msg) {
		String setting = "didyouknow:" + key;
		if (ApplicationData.GetSettingBool(setting, context)) {
			return;
		}
		ApplicationData.SetSettingBool(setting, true, context);
		new AlertDialog.Builder(this)
			.setTitle("Did you know?")
			.setMessage(msg)
			.setPositiveButton(EPLocal.GetString(82), null)
			.show();
	}
}
