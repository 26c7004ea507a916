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

public class ApplicationData {
    public static boolean EP_DEBUG;
    public String EP_SUBSESSION_TITLE;
    public boolean EP_HIDE_SCHEDULE_BUTTON;
    public boolean EP_HIDE_ALL_LIKE_HANDOUTS;
    public boolean EP_HIDE_ALL_NOTE_HANDOUTS;
    public boolean EP_HIDE_NEAR_ME;
    public int BANNER_COLOR;
    public String EP_SESSION_FILTER_URN;
    public String EP_BACKGROUND_COLOR;
    public static ApplicationData Get(Context context) { return null; }
    public String GetDomain(Context context) { return null; }
    public DownloadLibrary GetImageLibrary(Context context) { return null; }
    public String GetPrimaryConfid(Context context) { return null; }
    public static Context getAppContext() { return null; }
    public static UserProfile GetUserProfile(Context context) { return null; }
    public static String GetDefine(Context context, String name) { return null; }
    public static String GetCurrentConfid(Context context) { return null; }
    public static void SetCurrentConfid(String confid, Context context) { }
    public static boolean ExternalDriveAvailable() { return false; }
    public static void Exit() { }
    public static String GetSettingString(String key, Context context) { return null; }
    public static void SetSettingString(String key, String value, Context context) { }
    public static boolean GetSettingBool(String key, Context context) { return false; }
    public static void SetSettingBool(String key, boolean value, Context context) { }
    public static String GetLocalPath(Context context, String file) { return null; }
    public static String GetLocalPath(Context context, String file, String subDirectory) { return null; }
    public static ManifestDownload GetManifestDownload(Context context, String packageName) { return null; }
    public static String GetLayoutTitle(Context context, String urn) { return null; }
    public static AlertDataMgr GetAlertDataManager(Context context) { return null; }
    public static int GetQueryRate(Context context) { return 0; }
    public static EPTable GetTable(Context context, String tableName) { return null; }
    public static int GetLayoutResource(String name, Context context) { return 0; }
    public static int GetResourceByName(String name, String type, Context context) { return 0; }
    public static int GetDrawableResource(String name, Context context) { return 0; }
    public static int GetDrawableResourceWithOptions(String name, Context context, boolean option) { return 0; }
    public static Bitmap GetBitmapFromAssetImages(String path, Context context) { return null; }
    public static CategoriesXml GetCategoriesXml(Context context) { return null; }
    public static MapsXml GetMapsXml(Context context) { return null; }
    public static RemoteScheduleManager GetRemoteScheduleManager(Activity activity, IcsManager.IcsManagerHandler handler, boolean flag) { return null; }
    public static void CreateEventDirectory(Context context, String confid) { }
    public static boolean isOnline(Context context) { return false; }
    public static boolean IsProof(Context context) { return false; }
}
