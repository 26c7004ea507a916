package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.norbera.common.Manager.AlertDataMgr;
import com.norbera.common.Manifest.CategoriesXml;
import com.norbera.common.Manifest.ManifestItemFactory;
import com.norbera.common.Manifest.MapsXml;
import com.norbera.common.Util.LogUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The app's central data: settings, the defines of the current event, local paths, resources by
 * name and the user profile. Get() keeps one instance per application context.
 */
public class ApplicationData {

	private static final String TAG = "ApplicationData";

	public static boolean EP_DEBUG = false;

	public String EP_SUBSESSION_TITLE;
	public boolean EP_HIDE_SCHEDULE_BUTTON;
	public boolean EP_HIDE_ALL_LIKE_HANDOUTS;
	public boolean EP_HIDE_ALL_NOTE_HANDOUTS;
	public boolean EP_HIDE_NEAR_ME;
	public int BANNER_COLOR;
	public String EP_SESSION_FILTER_URN;
	public String EP_BACKGROUND_COLOR;

	private static ApplicationData instance;

	private Context appContext;
	private String currentConfid;
	private UserProfile userProfile;
	private String userProfileConfid;
	// defines of the file that definesKey names (local path + time, or the asset)
	private HashMap<String, String> defines;
	private String definesKey;
	private AlertDataMgr alertDataMgr;

	private ApplicationData(Context context) {
		appContext = context;
	}

	// The instance fields come from the defines of the current event.
	private void LoadDefines() {
		EP_SUBSESSION_TITLE = GetDefine(appContext, "EP_SUBSESSION_TITLE");
		EP_HIDE_SCHEDULE_BUTTON = GetDefine(appContext, "EP_HIDE_SCHEDULE_BUTTON").equals("true");
		EP_HIDE_ALL_LIKE_HANDOUTS = GetDefine(appContext, "EP_HIDE_ALL_LIKE_HANDOUTS").equals("true");
		EP_HIDE_ALL_NOTE_HANDOUTS = GetDefine(appContext, "EP_HIDE_ALL_NOTE_HANDOUTS").equals("true");
		EP_HIDE_NEAR_ME = GetDefine(appContext, "EP_HIDE_NEAR_ME").equals("true");
		EP_SESSION_FILTER_URN = GetDefine(appContext, "EP_SESSION_FILTER_URN");
		EP_BACKGROUND_COLOR = GetDefine(appContext, "EP_BACKGROUND_COLOR");
		BANNER_COLOR = Color.parseColor(GetDefine(appContext, "BANNER_COLOR"));
		EP_DEBUG = GetDefine(appContext, "EP_DEBUG").equals("true");
	}

	public static ApplicationData Get(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.appContext != app) {
			instance = new ApplicationData(app);
			instance.LoadDefines();
		}
		return instance;
	}

	public String GetDomain(Context context) {
		return GetDefine(context, "ROOT_DOMAIN");
	}

	private DownloadLibrary imageLibrary;

	/** The event's web images: one library per instance. */
	public DownloadLibrary GetImageLibrary(Context context) {
		if (imageLibrary == null) {
			imageLibrary = new DownloadLibrary(context);
		}
		return imageLibrary;
	}

	/**
	 * The app's own event, the one a first run starts (EP_PROJECT_NAME).
	 */
	public String GetPrimaryConfid(Context context) {
		return GetDefine(context, "EP_PROJECT_NAME");
	}

	public static Context getAppContext() {
		return instance == null ? null : instance.appContext;
	}

	/**
	 * One profile per event: a change of the current confid opens the profile of the new event.
	 */
	public static UserProfile GetUserProfile(Context context) {
		ApplicationData app = Get(context);
		String confid = GetCurrentConfid(context);
		if (app.userProfile == null || !confid.equals(app.userProfileConfid)) {
			app.userProfile = new UserProfile(app.appContext);
			app.userProfileConfid = confid;
		}
		return app.userProfile;
	}

	/**
	 * Reads the define from the current event's local defines.xml, or from assets/data before the
	 * event is copied. A missing define is "".
	 */
	public static String GetDefine(Context context, String name) {
		ApplicationData app = Get(context);
		File local = new File(GetLocalPath(context, "defines.xml"));
		String key = local.exists() ? local.getPath() + local.lastModified() : "asset";
		if (!key.equals(app.definesKey)) {
			app.defines = new HashMap<String, String>();
			for (String[] item : ReadEventFile(context, "defines.xml", "define", "name", null)) {
				app.defines.put(item[0], item[1]);
			}
			app.definesKey = key;
		}
		String value = app.defines.get(name);
		return value == null ? "" : value;
	}

	/**
	 * The event set by SetCurrentConfid, else the "confid" setting, else the shipped EP_PROJECT_NAME.
	 */
	public static String GetCurrentConfid(Context context) {
		ApplicationData app = Get(context);
		if (app.currentConfid != null && app.currentConfid.length() > 0) {
			return app.currentConfid;
		}
		String confid = GetSettingString("confid", context);
		if (confid.length() > 0) {
			return confid;
		}
		for (String[] item : ReadItems(OpenAsset(context, "defines.xml"), "define", "name", null)) {
			if (item[0].equals("EP_PROJECT_NAME")) {
				return item[1];
			}
		}
		return "";
	}

	public static void SetCurrentConfid(String confid, Context context) {
		ApplicationData app = Get(context);
		app.currentConfid = confid;
		app.definesKey = null;
		app.LoadDefines();
	}

	public static boolean ExternalDriveAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Drops the cached instance and profile before the process ends.
	 */
	public static void Exit() {
		instance = null;
	}

	private static SharedPreferences Settings(Context context) {
		return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static String GetSettingString(String key, Context context) {
		return Settings(context).getString(key, "");
	}

	public static void SetSettingString(String key, String value, Context context) {
		Settings(context).edit().putString(key, value).commit();
	}

	public static boolean GetSettingBool(String key, Context context) {
		return Settings(context).getBoolean(key, false);
	}

	public static void SetSettingBool(String key, boolean value, Context context) {
		Settings(context).edit().putBoolean(key, value).commit();
	}

	public static String GetLocalPath(Context context, String file) {
		return context.getFilesDir().getAbsolutePath() + "/" + GetCurrentConfid(context) + "/" + file;
	}

	public static String GetLocalPath(Context context, String file, String subDirectory) {
		return context.getFilesDir().getAbsolutePath() + "/" + GetCurrentConfid(context) + "/" + subDirectory + "/" + file;
	}

	public static ManifestDownload GetManifestDownload(Context context, String packageName) {
		return new ManifestDownload(context, new ApplicationDataHelper(), null, false, GetCurrentConfid(context));
	}

	/**
	 * The title of the layout.xml tab whose URN is urn, or "".
	 */
	public static String GetLayoutTitle(Context context, String urn) {
		for (String[] tab : GetLayoutTabs(context)) {
			if (tab[0].equals(urn)) {
				return tab[1];
			}
		}
		return "";
	}

	/**
	 * The tabs of the event's layout.xml as { urn, title } pairs, in file order.
	 */
	static ArrayList<String[]> GetLayoutTabs(Context context) {
		return ReadEventFile(context, "layout.xml", "tab", "urn", "title");
	}

	/**
	 * The alert poller of the running app (one per application context).
	 */
	public static AlertDataMgr GetAlertDataManager(Context context) {
		ApplicationData app = Get(context);
		if (app.alertDataMgr == null) {
			app.alertDataMgr = new AlertDataMgr(app.appContext);
		}
		return app.alertDataMgr;
	}

	/**
	 * Seconds between the home screen's feed refreshes (define EP_QUERY_RATE).
	 */
	public static int GetQueryRate(Context context) {
		return Integer.parseInt(GetDefine(context, "EP_QUERY_RATE"));
	}

	/**
	 * The table of the current event's database (the .jet file of its local folder), or null.
	 */
	public static EPTable GetTable(Context context, String tableName) {
		return EPTable.Open(context, tableName);
	}

	/**
	 * A resource of res/layout by name (it also holds XML backgrounds such as "button_red").
	 */
	public static int GetLayoutResource(String name, Context context) {
		return GetResourceByName(name, "layout", context);
	}

	public static int GetResourceByName(String name, String type, Context context) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int GetDrawableResource(String name, Context context) {
		return GetResourceByName(name, "drawable", context);
	}

	/**
	 * With stripExtension a file name such as "photo.png" is looked up as "photo".
	 */
	public static int GetDrawableResourceWithOptions(String name, Context context, boolean stripExtension) {
		if (stripExtension && name.lastIndexOf('.') > 0) {
			name = name.substring(0, name.lastIndexOf('.'));
		}
		return GetDrawableResource(name, context);
	}

	/**
	 * Decodes assets/<path>, adding ".png" when the path has no extension. Null when it is missing.
	 */
	public static Bitmap GetBitmapFromAssetImages(String path, Context context) {
		if (path.lastIndexOf('.') <= path.lastIndexOf('/')) {
			path += ".png";
		}
		try {
			InputStream in = context.getAssets().open(path);
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			return bmp;
		} catch (Exception e) {
			LogUtil.e(TAG, "Unable to load asset image: " + path);
		}
		return null;
	}

	/**
	 * The event's categories.xml, or null when the event has none.
	 */
	public static CategoriesXml GetCategoriesXml(Context context) {
		String path = GetLocalPath(context, "categories.xml");
		return new File(path).exists() ? new CategoriesXml(path, "categories") : null;
	}

	/**
	 * The event's maps.xml, or null when the event has none.
	 */
	public static MapsXml GetMapsXml(Context context) {
		String path = GetLocalPath(context, "maps.xml");
		return new File(path).exists() ? new MapsXml(path, "maps") : null;
	}

	/**
	 * The keeper of the schedule's calendar file. handler and flag are not used.
	 */
	public static RemoteScheduleManager GetRemoteScheduleManager(Activity activity, IcsManager.IcsManagerHandler handler, boolean flag) {
		return new RemoteScheduleManager(activity);
	}

	/**
	 * Makes the event's local folder (files/<confid>) if it does not exist yet.
	 */
	public static void CreateEventDirectory(Context context, String confid) {
		File f = new File(context.getFilesDir(), confid);
		if (!f.isDirectory() && !f.mkdirs()) {
			LogUtil.e(TAG, "Unable to create directory: " + f.getPath());
		}
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * A proof build (define EP_PROOF "true") also shows events that are still in proof.
	 */
	public static boolean IsProof(Context context) {
		return GetDefine(context, "EP_PROOF").equals("true");
	}

	private static InputStream OpenAsset(Context context, String file) {
		try {
			return context.getAssets().open("data/" + file);
		} catch (Exception e) {
			LogUtil.e(TAG, "Missing asset: data/" + file);
		}
		return null;
	}

	// The local copy of an event file, or the shipped one before the copy.
	private static ArrayList<String[]> ReadEventFile(Context context, String file, String tag, String attr, String valueAttr) {
		InputStream in = null;
		try {
			if (ManifestItemFactory.FileExistsLocal(context, file)) {
				in = new FileInputStream(GetLocalPath(context, file));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "Unable to open " + file);
		}
		return ReadItems(in == null ? OpenAsset(context, file) : in, tag, attr, valueAttr);
	}

	// { attr, valueAttr (or the text when null) } of each <tag> element.
	private static ArrayList<String[]> ReadItems(InputStream in, String tag, String attr, String valueAttr) {
		ArrayList<String[]> items = new ArrayList<String[]>();
		if (in == null) {
			return items;
		}
		try {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName(tag);
			for (int i = 0; i < nodes.getLength(); ++i) {
				Element e = (Element) nodes.item(i);
				String value = valueAttr == null ? e.getTextContent().trim() : e.getAttribute(valueAttr);
				items.add(new String[] { e.getAttribute(attr), value });
			}
			in.close();
		} catch (Exception e) {
			LogUtil.e(TAG, "Unable to parse " + tag + ": " + e.getLocalizedMessage());
		}
		return items;
	}
}
