package com.norbera.common.Util;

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

public class EPUtility {
    public static int DP(int dp) { return 0; }
    public static Date DBDateToDate(String date) { return null; }
    public static Date DBTimeToDate(String time) { return null; }
    public static String DBDateToHRDate(String date) { return null; }
    public static String DateToHRDate(Date d) { return null; }
    public static String DateToHRTime(Date d) { return null; }
    public static String HRDateToDBDate(String date) { return null; }
    public static String HRTimeToDBTime(String time) { return null; }
    public static int GetTimeInMinutesFromTime(String time) { return 0; }
    public static boolean ParseURN(String urn, String activity, String type, ArrayList<String> values) { return false; }
    public static boolean ParseURNForTypeAndActivity(String urn, String[] activity, String[] type, ArrayList<String> values) { return false; }
    public static boolean GeTitleFromURN(Context context, String urn, String[] title) { return false; }
    public static boolean IsHTTP(String s) { return false; }
    public static boolean IsURN(String s) { return false; }
    public static boolean IsURNEmbbeddedURL(String s) { return false; }
    public static boolean IsUrnIdValid(Context context, String urn) { return false; }
    public static String ModifyURLWithHashCodes(Context context, String url, boolean flag) { return null; }
    public static String TsiTo24HourTime(String tsi) { return null; }
    public static String GetLocalizedTime2(Context context, String time) { return null; }
    public static String GetLocalizedShortDate2(Context context, String date) { return null; }
    public static String ConvertDateToDayOfWeekPlusShortDate(Context context, String date) { return null; }
    public static String truncateWhenUTF8(String s, int maxBytes) { return null; }
}
