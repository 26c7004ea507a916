package com.norbera.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norbera.common.Util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Observable;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The tweets of the event's search (TWITTER_SEARCH_URL, answered in the Twitter search format
 * {"statuses":[{"text":..,"user":{"screen_name":..}}]}). Request keeps the answer as a local copy;
 * ReadTwitterData reads that copy; GetTwitterAsHtmlRotating hands out one tweet per call.
 */
public class TwitterData extends Observable {
    private static final String TAG = "TwitterData";
    private static final String LOCAL_FILE = "twitter.json";

    private final TwitterDataHandler mHandler;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<String> mTweets = new ArrayList<String>();
    private int mIndex = 0;
    private boolean bCycled = false;

    public TwitterData(TwitterDataHandler handler) {
        mHandler = handler;
    }

    /**
     * Fetches the search on a thread and stores it as the local copy; the handler hears of the
     * result on the main thread, after the new copy has been read.
     */
    public void Request(Context context, final String url) {
        final Context ctx = context.getApplicationContext();
        new Thread(() -> {
            boolean ok = false;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    File file = new File(ApplicationData.GetLocalPath(ctx, LOCAL_FILE));
                    File tmp = new File(file.getPath() + ".tmp");
                    Files.copy(conn.getInputStream(), tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    ok = true;
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "Request failed: " + e);
            }
            final boolean bOk = ok;
            mMainHandler.post(() -> {
                if (bOk) {
                    ReadTwitterData(ctx);
                    mHandler.TwitterDataUpdate(ctx);
                } else {
                    mHandler.TwitterDataUpdateFailed();
                }
            });
        }).start();
    }

    /**
     * Reads the local copy; with no copy yet the list stays empty.
     */
    public void ReadTwitterData(Context context) {
        mTweets.clear();
        try {
            byte[] data = Files.readAllBytes(new File(ApplicationData.GetLocalPath(context, LOCAL_FILE)).toPath());
            JSONArray statuses = new JSONObject(new String(data, StandardCharsets.UTF_8)).getJSONArray("statuses");
            for (int i = 0; i < statuses.length(); i++) {
                JSONObject tweet = statuses.getJSONObject(i);
                mTweets.add("<div class=\"tweet\"><span class=\"tweet_user\">@"
                        + StringEscapeUtils.escapeHtml4(tweet.getJSONObject("user").optString("screen_name"))
                        + "</span> " + StringEscapeUtils.escapeHtml4(tweet.optString("text")) + "</div>");
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "No tweets: " + e);
        }
        if (mIndex >= mTweets.size()) {
            mIndex = 0;
        }
    }

    /**
     * Each call returns the next tweet; the feed has cycled once the last one was handed out
     * (at once when there are none).
     */
    public String GetTwitterAsHtmlRotating(Context context) {
        if (mTweets.isEmpty()) {
            bCycled = true;
            return "";
        }
        String html = mTweets.get(mIndex++);
        if (mIndex >= mTweets.size()) {
            mIndex = 0;
            bCycled = true;
        }
        return html;
    }

    public boolean TwitterCycled() {
        return bCycled;
    }

    public void ResetTwitterCycled() {
        bCycled = false;
    }

    public interface TwitterDataHandler {
        void TwitterDataUpdate(Context context);
        void TwitterDataUpdateFailed();
    }
}
