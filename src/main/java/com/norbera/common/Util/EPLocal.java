package com.norbera.common.Util;

import android.content.Context;

import com.norbera.common.ApplicationData;

/**
 * Localised texts by number: GetString(n) is the string resource "ep_n" (res/values/strings.xml).
 * A number without a resource gives "".
 */
public class EPLocal {
    public static String GetString(int n) {
        Context context = ApplicationData.getAppContext();
        int id = context.getResources().getIdentifier("ep_" + n, "string", context.getPackageName());
        if (id == 0) {
            LogUtil.w("EPLocal", "No string ep_" + n);
            return "";
        }
        return context.getString(id);
    }
}
