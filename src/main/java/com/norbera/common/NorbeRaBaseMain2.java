/*
 * Base main activity that runs app startup, notification launches and usage tracking for
 * subclasses. At startup ExpensiveOperationExists picks the confid, creating its directory on
 * first run, and decides whether manifest resources must be copied; if so RunExpensiveOperation
 * copies the assets behind a progress bar and splash, then ExpensiveOperationFinsihed sets up the
 * activity. Notification extras are read before the base onCreate and again on each new intent,
 * launching the URN immediately only for a new intent. onResume stamps a start time, counts
 * launches and posts a download-tracking request until one succeeds; onPause turns the stamp into
 * accumulated runtime, and onDestroy ends the whole process.
 */
package com.norbera.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norbera.common.Data.UserProfileItem;
import com.norbera.common.Util.EPLocal;
import com.norbera.common.Util.ExceptionHandler;
import com.norbera.common.Util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public abstract class NorbeRaBaseMain2 extends NorbeRaActivity 
	implements ManifestDownload.ManifestDownloadHandler {

	private static final String TAG = "EventPilotBaseMain2";
	
	public static boolean scheduleCheck = true;

	// tracking 
	private HttpConnection httpPostTracking;

	@Override
	public abstract void CallDidYouKnow(Context context, int day);

	// track analytics data
	private Handler httpPostTrackingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			// A finished POST has the body in obj. Only a parsed success response records
			// app/tracked/download, which stops NotifyServerOfAppDownload from posting again.
			case HttpConnection.DID_SUCCEED:
				try {
					StringBuffer postBuf = (StringBuffer) msg.obj;
					String postResponse = String.valueOf(postBuf);
					// The buffered response is re-encoded as UTF-8 bytes because ResponseXml
					// parses an InputStream.
					InputStream postInput = new ByteArrayInputStream(postResponse.getBytes("UTF-8"));  
					ResponseXml xml = new ResponseXml();
					if (xml.Parse(postInput) == true && xml.IsSuccess() == true) {
						
						ApplicationData.GetUserProfile(NorbeRaBaseMain2.this).AddWithSystem(
								NorbeRaBaseMain2.this, "app", "tracked", "download", "");
					}

				} catch (UnsupportedEncodingException e) {
					LogUtil.e(TAG, "UnsupportedEncodingException: " + e.getLocalizedMessage());
				}
				break;
			}
			// Messages other than DID_SUCCEED fall through to the base Handler without any action.
			super.handleMessage(msg);
		}
	};

	/**
	 * The intent which started the activity will be passed in on create
	 * A new intent can be received from the system if the activity is
	 * already running and receives another request
	 */
	private void NotificationLaunch(Intent intent, boolean isNewIntent) {
        LogUtil.i(TAG, "Getting intent...");

		// Reads getIntent rather than the parameter; onNewIntent calls setIntent first so both
		// refer to the same intent.
		if(getIntent() != null) {
        	LogUtil.i(TAG, "Getting extras...");

			Bundle extras = getIntent().getExtras();
			
			if (extras != null) {
				String event = extras.getString("event");
				// launchUrn is assigned even when event is empty, in which case it keeps the raw
				// extra, possibly null.
				launchUrn = extras.getString("urn");
				
				event = event == null ? "" : event;
				LogUtil.i(TAG, "Event extra: " + event);
				
				if (!event.equals("")) {
					
					launchUrn = launchUrn == null ? "" : launchUrn;
					LogUtil.i(TAG, "URN extra: " + launchUrn);
					
					//Notification Extra Check
					if (event.equals("NotificationPressed")) {
						bLaunchUrn = true;
						
						// On creation only bLaunchUrn is set; a new intent launches at once unless
						// the user still has to log in or authenticate.
						if(isNewIntent) {
							if (this.UserMustLogin(this) || this.UserMustAuthenticate(this)) {
								LogUtil.i(TAG, "Launch skipped, user must login/authenticate");
							} else {
								LogUtil.i(TAG, "Launching urn: " + launchUrn);
								NorbeRaLaunchFactory.LaunchURN(this, launchUrn);
							}
						}
					}
				}
			}
			else {
				LogUtil.i(TAG, "Unable to retreive extras");
			}
        }
        else {
        	LogUtil.i(TAG, "Unable to retreive intent");
        }
	}
	
    /**
     * Installs a process-wide default uncaught exception handler each time an instance is
     * constructed.
     */
    public NorbeRaBaseMain2() {
        // catch any fatal crashes
    	Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreate");
        
        //Called before super.onCreate
        NotificationLaunch(this.getIntent(), false);
        
		// NotificationLaunch runs before super.onCreate so launchUrn and bLaunchUrn are already
		// set when the base setup runs.
		super.onCreate(savedInstanceState);	
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.i(TAG, "New Intent Received");
		
		//setIntent is necessary to set the current intent otherwise
		//getIntent will always just return initial intent
		setIntent(intent);
		NotificationLaunch(intent, true);
		
		super.onNewIntent(intent);
	}

	@Override
	public ManifestAlertActionCode ManifestDownloadFinished(Context context, boolean success) {
		LogUtil.i(TAG, "MainfestDownloadFinished");
		// Returns the restart alert code whether or not the download succeeded.
		return ManifestAlertActionCode.MANIFEST_RESTART_ALERT_MSG;
	}

	@Override
	public void ManifestDownloadMsg(Context context, String msg) {
	}

	@Override
	public void ManifestDownloadUpdate(Context context, int perc) {
        LogUtil.i("NorbeRaBaseMain", "ManifestDownloadUpdate:  " + perc);
	}

	@Override
	public void ManifestAuxillaryFilesDownloaded() {
	}

	@Override
	public void ManifestAuxillaryFilesDownloadFailed() {
	}

	@Override
	public void ManifestAuxillaryPerc(int perc) {
	}
	
	@Override
	protected boolean BuildActivityAfterViewsCreated() {
		LogUtil.i(TAG, "BuildActivityAfterViewsCreated");
		return true;
	}

    /**
     * Returns true for an empty string, so callers must also check the length, as onPause does.
     */
    public static boolean isNumeric(String str)
    {
        for (char c : str.toCharArray())
        {
            if (!Character.isDigit(c)) return false;
        }
        return true;
    }

    @Override
	public void onPause() {
        super.onPause();
		
		UserProfile up = ApplicationData.GetUserProfile(this);
		UserProfileItem item = up.GetItem("app", "start", "");
		
		if(item != null && item.GetVal().length() > 0 && isNumeric(item.GetVal()))
		{
			// Example: a stored start of 1000 and a current time of 1600 give time 600, which is
			// added to the runtime item.
			int start = Integer.parseInt(item.GetVal());
			int stop = Integer.parseInt(UserProfile.GetTime(this));
			int time = stop - start;
			
			// The upper bound 3600*24*30 equals 2,592,000; durations outside (0, bound) are logged
			// and dropped.
			if(time > 0 && time < 3600*24*30 ) //30 days in a row max
			{
				// An existing runtime item is incremented by the duration; otherwise it is created
				// with that value.
				if(up.ItemExists(this, "app", "runtime", "", up.GetUID())) 
				{
					up.Increment(this, "app", "runtime", "", up.GetUID(), Integer.toString(time));
				} 
				else 
				{		
					up.AddWithPrivate(this, "app", "runtime", "", up.GetUID(), Integer.toString(time));
				}
			}
			else
				LogUtil.e(TAG, "Invalid duration, no app runs for 24 days in a row or less than 0 sec");	
		}
		
        LogUtil.i(TAG, "onPause");
	}
	
	public void NotifyServerOfAppDownload() {
		UserProfile up = ApplicationData.GetUserProfile(this);
		
		// Posts only while app/tracked/download is absent; the handler records it on a successful
		// response, so each resume retries until the server confirms.
		if (!up.ItemExists(this, "app", "tracked", "download")) {
			String domain = ApplicationData.GetDefine(this, "ROOT_DOMAIN");
			if(domain.equals("http://localhost:8888/"))
				domain = "http://10.0.2.2:8888/";
			domain += "/data/api.php";
			
			httpPostTracking = new HttpConnection(httpPostTrackingHandler);
			
			httpPostTracking.SetTimeout(10000);
			// Names and values are parallel lists; entry i of each forms one POST parameter.
			ArrayList<String> postParams_n = new ArrayList<String>();
			postParams_n.add("confid");
			postParams_n.add("interface");
			postParams_n.add("device");
			postParams_n.add("type");  
			postParams_n.add("secret");  

			ArrayList<String> postParams_v = new ArrayList<String>();
			postParams_v.add(ApplicationData.GetCurrentConfid(this));	
			postParams_v.add("tracking");  // interface
			postParams_v.add("Android");	
			postParams_v.add("download");  // type
			postParams_v.add("YOUR_API_SECRET");

			httpPostTracking.post(domain, postParams_n, postParams_v, null, null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		NotifyServerOfAppDownload();
		
		UserProfile up = ApplicationData.GetUserProfile(this);	
		
		// This start stamp is what onPause reads back to compute the session runtime.
		up.AddWithSystem(this, "app", "start", "", UserProfile.GetTime(this));
		
		// Launch count is only kept for logged-in users.
		if(up.IsLoggedIn(this)) {
			if(up.ItemExists(this, "app", "count", "android")) 
			{
				up.Increment(this, "app", "count", "android", up.GetUID(), "1");
			} 
			else 
			{		
				up.AddWithPerm(this, "privt", "app", "count", "android", up.GetUID(), "store", "1");
			}	
		}

		boolean bFound = ApplicationData.ExternalDriveAvailable();
		// Without external storage, OK finishes with result 10 and Cancel only dismisses, leaving
		// the activity running.
		if(bFound == false) {
			AlertDialog.Builder builder = new AlertDialog.Builder(NorbeRaBaseMain2.this);
			builder.setMessage("Unable to locate external sdcard, required to run app. Please disconnect from computer or insert sdcard and restart.")
			.setCancelable(false)
			.setPositiveButton(EPLocal.GetString(82), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					NorbeRaBaseMain2.this.setResult(10);
					finish(); 
				}
			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        LogUtil.i(TAG, "onDestroy");
        // After ApplicationData.Exit, System.exit(0) ends the process, so destroying this activity
        // terminates the whole app.
        ApplicationData.Exit();
        System.runFinalizersOnExit(true);
        System.exit(0);
	}

	@Override
	public boolean RunExpensiveOperation(Bundle savedInstanceState) {

        LogUtil.i(TAG, "RunExpensiveOperation: ");
		
		long ts = System.currentTimeMillis();
		// manifest is the object created in ExpensiveOperationExists, so this runs only after that
		// method returned true.
		boolean ret = manifest.CopyAssetToLocal(this);
		LogUtil.i(TAG, "Copying Assets Locally Finished: " + (System.currentTimeMillis() - ts) + "ms");
		
		return ret;
	}

	@Override
	public boolean ExpensiveOperationLoadViewNormally() {
		CreateSplash(this);
		return false;
	}
	
	@Override
	public void ExpensiveOperationFinsihed(boolean result, Bundle savedInstanceState) {
		LogUtil.i(TAG, "UnpackManifestFinsihed"); 
		// Setup runs before the progress bar is dismissed and unpackingManifest is cleared.
		SetupActivity(savedInstanceState);
		DismissProgressBar();
		unpackingManifest = false;	
	}
	
	@Override
	protected boolean ExpensiveOperationExists(Bundle savedInstanceState) {
		boolean ret = false;
		Context context = getBaseContext();
        LogUtil.i(TAG, "ExpensiveOperationExists: ");
		//Check for first run
		String confid = ApplicationData.GetSettingString("confid", context);
		
		// First run with no stored confid uses the EP_PROJECT_NAME define; the setting is saved
		// only when mkdirs succeeds, so an existing directory leaves it unsaved and this path
		// repeats.
		if (confid == null || confid.equals("")) {
			File f;
			confid = ApplicationData.GetDefine(context, "EP_PROJECT_NAME");
			String path = context.getFilesDir().getAbsolutePath() + "/" + confid + "";
			f = new File(path, "");
			
			if (f.isDirectory()) {
		        LogUtil.i(TAG, "Directory already exists: " + path);
			} else {
				if (f.mkdirs()) {
					ApplicationData.SetSettingString("confid", confid, context);
				} else {
			        LogUtil.e(TAG, "Unable to create directory: " + path);
				}
			}
		} else {
	        LogUtil.i(TAG, "*********************************************************");
	        LogUtil.i(TAG, "*              EP Startup: " + confid + "                    ");
	        LogUtil.i(TAG, "*********************************************************");
		}
		
		ApplicationData.SetCurrentConfid(confid, this);
		
		File f;
		String path = ApplicationData.GetLocalPath(getBaseContext(), "manifest.xml");
		f= new File(path);
		boolean requiresCopyLocal = false;
		// A missing manifest.xml always forces the copy; otherwise ManifestDownload decides for
		// this confid.
		if (f.exists()) {
	        LogUtil.e("NorbeRaActivity", "File Exists: " + path);
		    requiresCopyLocal = ManifestDownload.ManifestRequiresResourceCopy(this, confid);
		} else {
			requiresCopyLocal = true;
		}		
		
		// Returning true marks an expensive operation; the ManifestDownload built here is used by
		// RunExpensiveOperation.
		if (requiresCopyLocal) {
			manifest = new ManifestDownload(getBaseContext(), new ApplicationDataHelper(), null, true, ApplicationData.GetCurrentConfid(this));
		
			unpackingManifest = true;
			CreateProgressBar();
			ret = true;
			CreateSplash(this);
		}
		return ret;
	}
	
	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
		boolean ret = false;
		
		bTabs = true;
		// On a fresh start savedInstanceState is null, getInt throws, and the catch defaults tab
		// and segment to 0.
		try {
			curTab = savedInstanceState.getInt("Tab");
			curSeg = savedInstanceState.getInt("Seg");
		} catch (Exception e) {
			curTab = 0;
			curSeg = 0;
		}		

		// Returns true only when a ManifestDownload is obtained and its manifest files have been
		// cleaned up.
		ManifestDownload manifestDownload = ApplicationData.GetManifestDownload(getBaseContext(), getBaseContext().getPackageName());
		if (manifestDownload == null) {
			LogUtil.e(TAG, "Unable to GetManifestDownload");
		}
		else {
			manifestDownload.CleanupManifestFiles();	
			ret = true;
		}
		
		return ret;
	}
}
