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

public class UserProfile {
    public static String GetTime(Context context) { return null; }
    public UserProfileItem GetItem(String table, String type, String key) { return null; }
    public boolean ItemExists(Context context, String table, String type, String key) { return false; }
    public boolean ItemExists(Context context, String table, String type, String key, String uid) { return false; }
    public void Increment(Context context, String table, String type, String key, String uid, String amount) { }
    public boolean AddWithPrivate(Context context, String table, String type, String key, String val) { return false; }
    public boolean AddWithPrivate(Context context, String table, String type, String key, String idx, String val) { return false; }
    public void AddWithSystem(Context context, String table, String type, String key, String val) { }
    public void AddWithPerm(Context context, String perm, String table, String type, String key, String uid, String action, String val) { }
    public void Add(Context context, String table, String type, String key, String idx, String action, String val) { }
    public void Remove(Context context, String table, String type, String key) { }
    public void Remove(Context context, String table, String type, String key, String idx) { }
    public boolean IsLoggedIn(Context context) { return false; }
    public String GetUID() { return null; }
    public String GetMyId() { return null; }
    public void GetDistinctFieldArrayFromTypeAndPerm(String type, String field, String perm, ArrayList<String> out) { }
    public boolean GetUserDataFromId(String id, UserData userData) { return false; }
    public void GetComments(Context context, String table, String tid, ArrayList<Map<String,String>> out) { }
    public int GetMyContactInfo(Context context, ArrayList<Map<String,String>> out) { return 0; }
    public int GetContact(Context context, String id, ArrayList<Map<String,String>> out) { return 0; }
    public void AddMyContactInfo(Context context, String val) { }
}
