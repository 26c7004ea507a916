package com.norbera.common.Util;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.norbera.common.ApplicationData;
import com.norbera.common.EPTable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: dp, the database date/time forms (yyyy-MM-dd, HH:mm) and their human-readable
 * forms, and URNs: urn:norbera:&lt;scope&gt;:&lt;activity&gt;:&lt;type&gt;[:&lt;value&gt;...].
 */
public class EPUtility {

    private static final String DB_DATE = "yyyy-MM-dd";
    private static final String DB_TIME = "HH:mm";
    private static final String HR_DATE = "MMM d, yyyy";
    private static final String HR_TIME = "h:mm a";

    public static int DP(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** "2016-03-14" -> that day at midnight; null when it is not such a date. */
    public static Date DBDateToDate(String date) {
        return Parse(DB_DATE, date);
    }

    /** "13:30" -> a Date with that hour and minute; null when it is not such a time. */
    public static Date DBTimeToDate(String time) {
        return Parse(DB_TIME, time);
    }

    /** "2016-03-14" -> "Mar 14, 2016" ("" when it is not such a date). */
    public static String DBDateToHRDate(String date) {
        Date d = DBDateToDate(date);
        return d == null ? "" : DateToHRDate(d);
    }

    public static String DateToHRDate(Date d) {
        return new SimpleDateFormat(HR_DATE, Locale.getDefault()).format(d);
    }

    /** -> "1:30 PM" */
    public static String DateToHRTime(Date d) {
        return new SimpleDateFormat(HR_TIME, Locale.getDefault()).format(d);
    }

    /** "Mar 14, 2016" -> "2016-03-14"; "" when it is not such a date. */
    public static String HRDateToDBDate(String date) {
        Date d = Parse(HR_DATE, date);
        return d == null ? "" : new SimpleDateFormat(DB_DATE, Locale.US).format(d);
    }

    /** "1:30 PM" -> "13:30"; "" when it is not such a time. */
    public static String HRTimeToDBTime(String time) {
        Date d = Parse(HR_TIME, time);
        return d == null ? "" : new SimpleDateFormat(DB_TIME, Locale.US).format(d);
    }

    /** "13:30" -> 810; 0 when it is not such a time. */
    public static int GetTimeInMinutesFromTime(String time) {
        try {
            String[] hm = time.split(":");
            return Integer.parseInt(hm[0].trim()) * 60 + Integer.parseInt(hm[1].trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * True when urn's activity and type are the ones asked for; values then gets the parts after
     * the type (split at ':').
     */
    public static boolean ParseURN(String urn, String activity, String type, ArrayList<String> values) {
        String[] parts = Split(urn);
        if (parts == null || !parts[3].equals(activity) || !parts[4].equals(type)) {
            return false;
        }
        values.addAll(Arrays.asList(parts).subList(5, parts.length));
        return true;
    }

    /** Gives urn's activity, type and values; false when it is not a URN. */
    public static boolean ParseURNForTypeAndActivity(String urn, String[] activity, String[] type, ArrayList<String> values) {
        String[] parts = Split(urn);
        if (parts == null) {
            return false;
        }
        activity[0] = parts[3];
        type[0] = parts[4];
        values.addAll(Arrays.asList(parts).subList(5, parts.length));
        return true;
    }

    /**
     * The title of what urn names: for an "id" URN the title of that record of the activity's
     * table (its id where the record has no title), else the main screen's title for the URN.
     */
    public static boolean GeTitleFromURN(Context context, String urn, String[] title) {
        String[] activity = new String[1];
        String[] type = new String[1];
        ArrayList<String> values = new ArrayList<String>();
        if (!ParseURNForTypeAndActivity(urn, activity, type, values)) {
            return false;
        }
        String found;
        if (type[0].equals("id") && values.size() == 1) {
            found = RecordTitle(context, activity[0], values.get(0));
        } else {
            found = ApplicationData.GetLayoutTitle(context, urn);
        }
        if (found == null || found.equals("")) {
            return false;
        }
        title[0] = found;
        return true;
    }

    public static boolean IsHTTP(String s) {
        String l = s == null ? "" : s.toLowerCase(Locale.US);
        return l.startsWith("http://") || l.startsWith("https://");
    }

    public static boolean IsURN(String s) {
        return s != null && s.startsWith("urn:norbera:");
    }

    /** An http URL that carries a URN in its "urn" query parameter. */
    public static boolean IsURNEmbbeddedURL(String s) {
        return IsHTTP(s) && IsURN(Uri.parse(s).getQueryParameter("urn"));
    }

    /** A URN whose "id" names a record that its activity's table holds; other URNs are valid. */
    public static boolean IsUrnIdValid(Context context, String urn) {
        String[] activity = new String[1];
        String[] type = new String[1];
        ArrayList<String> values = new ArrayList<String>();
        if (!ParseURNForTypeAndActivity(urn, activity, type, values)) {
            return false;
        }
        if (!type[0].equals("id")) {
            return true;
        }
        return values.size() == 1 && RecordTitle(context, activity[0], values.get(0)) != null;
    }

    /**
     * Fills a URL's placeholders: ##CONFID## / ##USERNAME## as they are, ++CONFID++ / ++USERNAME++
     * URL-encoded. There is no sign-in, so the user name is empty. The flag is not used (every
     * caller passes false).
     */
    public static String ModifyURLWithHashCodes(Context context, String url, boolean flag) {
        String confid = ApplicationData.GetCurrentConfid(context);
        confid = confid == null ? "" : confid;
        String username = "";
        return url.replace("##CONFID##", confid).replace("++CONFID++", Encode(confid))
                .replace("##USERNAME##", username).replace("++USERNAME++", Encode(username));
    }

    /** Minutes since midnight -> "HH:mm" (e.g. "615" -> "10:15"); "" when not a number. */
    public static String TsiTo24HourTime(String tsi) {
        try {
            int m = Integer.parseInt(tsi.trim());
            return String.format(Locale.US, "%02d:%02d", m / 60, m % 60);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** "13:30" in the device's 12/24-hour form; "" when it is not such a time. */
    public static String GetLocalizedTime2(Context context, String time) {
        Date d = DBTimeToDate(time);
        return d == null ? "" : android.text.format.DateFormat.getTimeFormat(context).format(d);
    }

    /** "2016-03-14" -> "Mar 14" in the device's locale; "" when it is not such a date. */
    public static String GetLocalizedShortDate2(Context context, String date) {
        return Localized(date, "MMMd");
    }

    /** "2016-03-14" -> "Mon, Mar 14" in the device's locale; "" when it is not such a date. */
    public static String ConvertDateToDayOfWeekPlusShortDate(Context context, String date) {
        return Localized(date, "EEEMMMd");
    }

    /** s cut to at most maxBytes of UTF-8, never inside a character. */
    public static String truncateWhenUTF8(String s, int maxBytes) {
        Charset utf8 = Charset.forName("UTF-8");
        int end = s.length();
        while (s.substring(0, end).getBytes(utf8).length > maxBytes) {
            end--;
            if (end > 0 && Character.isLowSurrogate(s.charAt(end))) {
                end--;
            }
        }
        return s.substring(0, end);
    }

    /** The parts of a URN (at least five: urn, norbera, scope, activity, type), or null. */
    private static String[] Split(String urn) {
        if (!IsURN(urn)) {
            return null;
        }
        String[] parts = urn.split(":", -1);
        return parts.length < 5 ? null : parts;
    }

    /**
     * The title of record id of the event table named table (a speaker's "first last", else its
     * "title" or "name" column, else its id); null when the table or the record does not exist.
     */
    private static String RecordTitle(Context context, String table, String id) {
        EPTable t = ApplicationData.GetTable(context, table);
        if (t == null) {
            return null;
        }
        Cursor c;
        try {
            c = t.Query("id = ?", new String[] { id }, null);
        } catch (SQLiteException e) {
            return null;    // the database has no such table
        }
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            String title = (Column(c, "first") + " " + Column(c, "last")).trim();
            title = title.equals("") ? Column(c, "title") : title;
            title = title.equals("") ? Column(c, "name") : title;
            return title.equals("") ? id : title;
        } finally {
            c.close();
        }
    }

    private static String Column(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.getString(i) == null ? "" : c.getString(i);
    }

    private static String Localized(String date, String skeleton) {
        Date d = DBDateToDate(date);
        if (d == null) {
            return "";
        }
        Locale locale = Locale.getDefault();
        return new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(locale, skeleton), locale).format(d);
    }

    private static Date Parse(String pattern, String s) {
        if (s == null) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat(pattern, pattern.startsWith("yyyy") || pattern.startsWith("HH") ? Locale.US : Locale.getDefault());
        f.setLenient(false);
        try {
            return f.parse(s.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static String Encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
