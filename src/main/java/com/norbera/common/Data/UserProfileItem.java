package com.norbera.common.Data;

/**
 * One stored user-profile value, as UserProfile.GetItem returns it.
 */
public class UserProfileItem {
    private final String mVal;

    public UserProfileItem(String val) {
        mVal = val;
    }

    public String GetVal() {
        return mVal;
    }
}
