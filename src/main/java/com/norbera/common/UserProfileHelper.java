package com.norbera.common;

import android.content.Context;

/**
 * Rules kept in the user profile: blocked users are rows ("user", "blocked", id); what has been
 * viewed is counted in rows ("viewed", type, key).
 */
public class UserProfileHelper {

    public static boolean GetUserBlocked(Context context, UserProfile profile, String userId) {
        return profile.ItemExists(context, "user", "blocked", userId);
    }

    public static boolean HasBeenViewed(Context context, UserProfile profile, String type, String key) {
        return profile.ItemExists(context, "viewed", type, key);
    }

    public static void IncrementViewed(Context context, UserProfile profile, String perm, String type, String key) {
        if (HasBeenViewed(context, profile, type, key)) {
            profile.Increment(context, "viewed", type, key, "", "1");
        } else {
            profile.AddWithPerm(context, perm, "viewed", type, key, "", "store", "1");
        }
    }
}
