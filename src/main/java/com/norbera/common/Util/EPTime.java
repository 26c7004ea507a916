package com.norbera.common.Util;

import android.content.Context;

import com.norbera.common.ApplicationData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The current time where it is read: LOC_CONF is the conference's clock (the time zone that the
 * event's define EP_TIMEZONE names, e.g. "Europe/Stockholm"; the device's zone when it names
 * none), LOC_UTC is UTC.
 */
public class EPTime {
    public static final int LOC_CONF = 0;
    public static final int LOC_UTC = 1;

    public static final int FORMAT_YYYY_MM_DD = 0;
    public static final int FORMAT_YYYY_MM_DD_HH_MM_SS = 1;
    public static final int FORMAT_MM_DD_YYYY_HH_MM = 2;

    private static final String[] PATTERNS = { "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", "MM-dd-yyyy HH:mm" };

    /** Now, in the zone of loc, in one of the FORMAT_* forms. */
    public static String GetDateTime(Context context, int loc, int format) {
        SimpleDateFormat f = new SimpleDateFormat(PATTERNS[format], Locale.US);
        f.setTimeZone(Zone(context, loc));
        return f.format(new Date(Now(context)));
    }

    /** Minutes since midnight, now, in the zone of loc. */
    public static int GetMinuteOfDay(Context context, int loc) {
        Calendar c = Calendar.getInstance(Zone(context, loc));
        c.setTimeInMillis(Now(context));
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    /** Seconds since the epoch; for LOC_CONF counted on the conference's clock (UTC plus its offset). */
    public static long GetTimeSec(Context context, int loc) {
        long now = Now(context);
        return (now + Zone(context, loc).getOffset(now)) / 1000;
    }

    /**
     * Now in ms since the epoch: the "clock" setting when it holds one (a fixed clock, e.g. to
     * show a day of the event), else the device's clock.
     */
    private static long Now(Context context) {
        String clock = ApplicationData.GetSettingString("clock", context);
        return clock.equals("") ? System.currentTimeMillis() : Long.parseLong(clock);
    }

    private static TimeZone Zone(Context context, int loc) {
        if (loc == LOC_UTC) {
            return TimeZone.getTimeZone("UTC");
        }
        String zone = ApplicationData.GetDefine(context, "EP_TIMEZONE");
        return (zone == null || zone.equals("")) ? TimeZone.getDefault() : TimeZone.getTimeZone(zone);
    }
}
