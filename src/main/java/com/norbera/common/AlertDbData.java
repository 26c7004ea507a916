/*
 * Holds the alerts and banners read from alerts.json and renders them as HTML fragments with their
 * text and links HTML-escaped. Setup must run before the getters, which otherwise render from
 * empty arrays. The banner fragment records the ids it rendered, and incrementNowBannersViewed
 * counts views for exactly those, so it belongs after a call to GetAlertBannersAsHtmlFragment.
 */
package com.norbera.common;

import android.content.Context;

import com.norbera.common.Util.LogUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Observable;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The event's alerts as stored by AlertDataMgr in the local file alerts.json:
 * {"alerts":[{"id":..,"title":..,"text":..}], "banners":[{"id":..,"image":<http url>,"url":..}]}.
 * Setup reads the file; observers hear of each new fetch through NotifyObservers.
 */
public class AlertDbData extends Observable {
    private static final String TAG = "AlertDbData";
    public static final String LOCAL_FILE = "alerts.json";

    private final Context mContext;
    private JSONArray mAlerts = new JSONArray();
    private JSONArray mBanners = new JSONArray();
    /**
     * Ids of the banners rendered by the most recent banner fragment.
     */
    private final ArrayList<String> mShownBanners = new ArrayList<String>();

    public AlertDbData(Context context) {
        mContext = context.getApplicationContext();
    }

    public void Setup() {
        try {
            byte[] data = Files.readAllBytes(new File(ApplicationData.GetLocalPath(mContext, LOCAL_FILE)).toPath());
            JSONObject alerts = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // When the file is missing or unreadable, both arrays keep their earlier contents;
            // when only "banners" fails, the alerts are already replaced and the banners stay as
            // before.
            mAlerts = alerts.getJSONArray("alerts");
            mBanners = alerts.getJSONArray("banners");
        } catch (Exception e) {
            LogUtil.w(TAG, "No stored alerts: " + e);
        }
    }

    public void NotifyObservers() {
        // Without setChanged, Observable's notifyObservers does not call the observers.
        setChanged();
        notifyObservers();
    }

    /**
     * Counts one view for each banner of the last banner fragment.
     */
    public void incrementNowBannersViewed(Context context) {
        UserProfile profile = ApplicationData.GetUserProfile(context);
        for (String id : mShownBanners) {
            UserProfileHelper.IncrementViewed(context, profile, "privt", "alertbanner", id);
        }
    }

    public String GetAlertItemsAsHtmlFragment(Context context) {
        String html = "";
        for (int i = 0; i < mAlerts.length(); i++) {
            JSONObject alert = mAlerts.optJSONObject(i);
            html += "<div class=\"alert\"><div class=\"alert_title\">" + StringEscapeUtils.escapeHtml4(alert.optString("title"))
                    + "</div><div class=\"alert_text\">" + StringEscapeUtils.escapeHtml4(alert.optString("text")) + "</div></div>";
        }
        return html;
    }

    /**
     * Only banners whose image the library holds locally are given; the others are queued in the
     * library and show on a later call.
     */
    public String GetAlertBannersAsHtmlFragment(Context context, DownloadLibrary lib) {
        String html = "";
        // Cleared first, so only the banners of this call are counted as viewed.
        mShownBanners.clear();
        for (int i = 0; i < mBanners.length(); i++) {
            JSONObject banner = mBanners.optJSONObject(i);
            String img = banner.optString("image");
            DownloadLibraryItem item = lib.GetItem(img);
            // A banner whose image is not yet stored locally is left out of this fragment and
            // queued in the library.
            if (item == null || !item.Local()) {
                lib.AddItem(img);
            } else {
                mShownBanners.add(banner.optString("id"));
                html += "<a class=\"alert_banner\" href=\"" + StringEscapeUtils.escapeHtml4(banner.optString("url"))
                        + "\"><img src=\"file://" + StringEscapeUtils.escapeHtml4(item.GetFilePath()) + "\"/></a>";
            }
        }
        return html;
    }
}
