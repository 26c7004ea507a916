package com.norbera.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norbera.common.Data.UserData;
import com.norbera.common.Data.UserProfileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The user's own data for one event: a SQLite table in the event's local folder
 * (userprofile.db) whose rows are (perm, tbl, type, key, idx, uid, action, val, ts).
 * perm is "privt", "system" or "public"; uid is the id of this install; ts is GetTime at writing.
 * The calls name a row by table, type, key and, where given, idx. My contact card is the row
 * ("contact", "mecard", "0", idx "0"); other contacts are ("contact", "mecard", "last:first", idx =
 * their id), and GetContact finds a contact by that id.
 */
public class UserProfile {

    private static final String WHERE = "tbl = ? AND type = ? AND key = ?";

    private final SQLiteDatabase mDb;
    private final String mUid;

    /**
     * Opens (or creates) the store of the current event. The install's id is kept in the "uid"
     * setting, made once.
     */
    public UserProfile(Context context) {
        File file = new File(ApplicationData.GetLocalPath(context, "userprofile.db"));
        file.getParentFile().mkdirs();
        mDb = SQLiteDatabase.openOrCreateDatabase(file, null);
        mDb.execSQL("CREATE TABLE IF NOT EXISTS userprofile (perm TEXT, tbl TEXT, type TEXT, key TEXT,"
                + " idx TEXT, uid TEXT, action TEXT, val TEXT, ts TEXT)");

        String uid = ApplicationData.GetSettingString("uid", context);
        if (uid == null || uid.equals("")) {
            uid = UUID.randomUUID().toString();
            ApplicationData.SetSettingString("uid", uid, context);
        }
        mUid = uid;
    }

    /** Seconds since the epoch, as a String. */
    public static String GetTime(Context context) {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The newest row of table/type/key (any idx), or null. */
    public UserProfileItem GetItem(String table, String type, String key) {
        UserProfileItem item = null;
        Cursor c = mDb.rawQuery("SELECT val FROM userprofile WHERE " + WHERE + " ORDER BY rowid DESC LIMIT 1",
                Args(table, type, key));
        if (c.moveToFirst()) {
            item = new UserProfileItem(c.getString(0));
        }
        c.close();
        return item;
    }

    /** A row of table/type/key exists, whatever its idx. */
    public boolean ItemExists(Context context, String table, String type, String key) {
        return Count(WHERE, Args(table, type, key)) > 0;
    }

    public boolean ItemExists(Context context, String table, String type, String key, String idx) {
        return Count(WHERE + " AND idx = ?", Args(table, type, key, idx)) > 0;
    }

    /** Adds amount to the number in val of the row table/type/key/idx. */
    public void Increment(Context context, String table, String type, String key, String idx, String amount) {
        mDb.execSQL("UPDATE userprofile SET val = CAST(val AS INTEGER) + CAST(? AS INTEGER), ts = ? WHERE "
                + WHERE + " AND idx = ?", new Object[] { Str(amount), GetTime(context), Str(table), Str(type),
                Str(key), Str(idx) });
    }

    /** Stores a private row with no idx, replacing the one of the same table/type/key. */
    public boolean AddWithPrivate(Context context, String table, String type, String key, String val) {
        return Put(context, "privt", table, type, key, "", "store", val, true);
    }

    /** Stores a private row, replacing the one of the same table/type/key/idx. */
    public boolean AddWithPrivate(Context context, String table, String type, String key, String idx, String val) {
        return Put(context, "privt", table, type, key, idx, "store", val, true);
    }

    /** Stores a system row, replacing every row of the same table/type/key. */
    public void AddWithSystem(Context context, String table, String type, String key, String val) {
        Put(context, "system", table, type, key, "", "store", val, false);
    }

    public void AddWithPerm(Context context, String perm, String table, String type, String key, String idx,
            String action, String val) {
        Put(context, perm, table, type, key, idx, action, val, true);
    }

    /** Stores a public row, replacing the one of the same table/type/key/idx. */
    public void Add(Context context, String table, String type, String key, String idx, String action, String val) {
        Put(context, "public", table, type, key, idx, action, val, true);
    }

    /** Removes every row of table/type/key, whatever its idx. */
    public void Remove(Context context, String table, String type, String key) {
        mDb.delete("userprofile", WHERE, Args(table, type, key));
    }

    public void Remove(Context context, String table, String type, String key, String idx) {
        mDb.delete("userprofile", WHERE + " AND idx = ?", Args(table, type, key, idx));
    }

    /** No sign-in exists: the user is never logged in. */
    public boolean IsLoggedIn(Context context) {
        return false;
    }

    /** The id of this install. */
    public String GetUID() {
        return mUid;
    }

    public String GetMyId() {
        return mUid;
    }

    /**
     * The distinct keys of the rows of one table and type that have the given perm, e.g. the
     * senders of unread messages: ("message", "from", "nfrom").
     */
    public void GetDistinctFieldArrayFromTypeAndPerm(String table, String type, String perm, ArrayList<String> out) {
        Cursor c = mDb.rawQuery("SELECT DISTINCT key FROM userprofile WHERE tbl = ? AND type = ? AND perm = ?"
                + " ORDER BY key", Args(table, type, perm));
        while (c.moveToNext()) {
            out.add(c.getString(0));
        }
        c.close();
    }

    /**
     * Fills the id of a user and the name from that user's card: mine for my id, else the contact
     * with that id. False when there is no card (the name stays empty).
     */
    public boolean GetUserDataFromId(String id, UserData userData) {
        userData.Set(id, "", "", "");
        ArrayList<Map<String, String>> cards = new ArrayList<Map<String, String>>();
        if (Str(id).equals(mUid)) {
            Rows(WHERE + " AND idx = ?", Args("contact", "mecard", "0", "0"), cards);
        } else {
            Rows("tbl = ? AND type = ? AND idx = ?", Args("contact", "mecard", id), cards);
        }
        MECard meCard = new MECard();
        if (cards.size() == 0 || !meCard.Decode(cards.get(0).get("val"))) {
            return false;
        }
        userData.Set(id, Str(meCard.GetFirstName()), Str(meCard.GetLastName()), "");
        return true;
    }

    /** The comments on one record (rows table/"comment"/tid), oldest first: "val", "userid", "ts". */
    public void GetComments(Context context, String table, String tid, ArrayList<Map<String, String>> out) {
        Rows(WHERE + " ORDER BY CAST(ts AS INTEGER), rowid", Args(table, "comment", tid), out);
    }

    /** My card in out ("val"); returns how many were found. */
    public int GetMyContactInfo(Context context, ArrayList<Map<String, String>> out) {
        return Rows(WHERE + " AND idx = ?", Args("contact", "mecard", "0", "0"), out);
    }

    /** The contact with this id in out ("val"); returns how many were found. */
    public int GetContact(Context context, String id, ArrayList<Map<String, String>> out) {
        return Rows("tbl = ? AND type = ? AND idx = ?", Args("contact", "mecard", id), out);
    }

    public void AddMyContactInfo(Context context, String val) {
        Put(context, "privt", "contact", "mecard", "0", "0", "store", val, true);
    }

    private boolean Put(Context context, String perm, String table, String type, String key, String idx,
            String action, String val, boolean bSameIdx) {
        if (bSameIdx) {
            mDb.delete("userprofile", WHERE + " AND idx = ?", Args(table, type, key, idx));
        } else {
            mDb.delete("userprofile", WHERE, Args(table, type, key));
        }
        ContentValues values = new ContentValues();
        values.put("perm", Str(perm));
        values.put("tbl", Str(table));
        values.put("type", Str(type));
        values.put("key", Str(key));
        values.put("idx", Str(idx));
        values.put("uid", mUid);
        values.put("action", Str(action));
        values.put("val", Str(val));
        values.put("ts", GetTime(context));
        return mDb.insert("userprofile", null, values) != -1;
    }

    private int Count(String where, String[] args) {
        Cursor c = mDb.rawQuery("SELECT COUNT(*) FROM userprofile WHERE " + where, args);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    private int Rows(String where, String[] args, ArrayList<Map<String, String>> out) {
        Cursor c = mDb.rawQuery("SELECT val, uid, ts FROM userprofile WHERE " + where, args);
        int n = 0;
        while (c.moveToNext()) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("val", c.getString(0));
            row.put("userid", c.getString(1));
            row.put("ts", c.getString(2));
            out.add(row);
            n++;
        }
        c.close();
        return n;
    }

    private static String[] Args(String... args) {
        String[] out = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            out[i] = Str(args[i]);
        }
        return out;
    }

    private static String Str(String s) {
        return s == null ? "" : s;
    }
}
