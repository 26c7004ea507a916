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

public class EPTime {
    public static int LOC_CONF;
    public static int LOC_UTC;
    public static int FORMAT_YYYY_MM_DD;
    public static int FORMAT_YYYY_MM_DD_HH_MM_SS;
    public static int FORMAT_MM_DD_YYYY_HH_MM;
    public static String GetDateTime(Context context, int loc, int format) { return null; }
    public static int GetMinuteOfDay(Context context, int loc) { return 0; }
    public static long GetTimeSec(Context context, int loc) { return 0; }
}
