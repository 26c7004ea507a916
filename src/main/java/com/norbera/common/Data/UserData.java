/*
 * Holds a user's id, first and last name and image, each empty until Set replaces all four
 * together.
 */
package com.norbera.common.Data;

/**
 * A user's id, name and picture, filled by UserProfile.GetUserDataFromId.
 */
public class UserData {
    private String mId = "";
    private String mFirst = "";
    private String mLast = "";
    private String mImage = "";

    public UserData() { }

    public void Set(String id, String first, String last, String image) {
        mId = id;
        mFirst = first;
        mLast = last;
        mImage = image;
    }

    public String GetId() { return mId; }

    /**
     * Joins first and last with a space, then trims, so an empty last name gives just the first.
     */
    public String GetName() { return (mFirst + " " + mLast).trim(); }

    public String GetFirst() { return mFirst; }

    public String GetLast() { return mLast; }

    public String GetImage() { return mImage; }
}
