/*
 * Drives a repeating poll on the main looper: mPoll fetches, then reposts itself after mRate
 * seconds, and Run restarts that chain. Each fetch runs on a new thread, writes the feed to a
 * temporary file and moves it over AlertDbData's file. Only then, back on the main thread, does it
 * reload AlertDbData and notify its observers. A failed fetch or a status other than 200 leaves
 * the stored file as it was.
 */
package com.norbera.common.Manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norbera.common.AlertDbData;
import com.norbera.common.ApplicationData;
import com.norbera.common.Util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Polls the event's alerts (ROOT_DOMAIN + "data/<confid>/alerts.json"), every EP_ALERT_RATE_FAST
 * seconds while the home screen shows and every EP_ALERT_RATE_SLOW seconds otherwise. Each fetched
 * feed is stored in the local file that AlertDbData reads, then AlertDbData's observers are told.
 */
public class AlertDataMgr {
    private static final String TAG = "AlertDataMgr";

    private final AlertDbData mDb;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    /**
     * Read at each repost, so SetUpdateSlow or SetUpdateFast take effect from the next scheduled
     * poll without calling Run again.
     */
    private int mRate = 0;  // seconds between polls

    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            Fetch(mContext);
            // The long multiply turns seconds into milliseconds without int overflow; a rate of 30
            // reposts after 30000 ms, and a rate of 0 reposts at once.
            mHandler.postDelayed(this, mRate * 1000L);
        }
    };

    public AlertDataMgr(Context context) {
        mContext = context.getApplicationContext();
        mDb = new AlertDbData(mContext);
    }

    public AlertDbData GetAlertDbData() {
        return mDb;
    }

    public void SetUpdateSlow(Context context) {
        // Integer.parseInt throws NumberFormatException when the define is not a whole number.
        mRate = Integer.parseInt(ApplicationData.GetDefine(context, "EP_ALERT_RATE_SLOW"));
    }

    public void SetUpdateFast(Context context) {
        mRate = Integer.parseInt(ApplicationData.GetDefine(context, "EP_ALERT_RATE_FAST"));
    }

    /**
     * Fetches now, then keeps polling at the current rate (fast until a rate was set).
     */
    public void Run(Context context) {
        if (mRate == 0) {
            SetUpdateFast(context);
        }
        // Removing the pending poll first means a repeated Run replaces the scheduled poll instead
        // of adding a second chain.
        mHandler.removeCallbacks(mPoll);
        mHandler.post(mPoll);
    }

    private void Fetch(final Context ctx) {
        final String url = ApplicationData.GetDefine(ctx, "ROOT_DOMAIN") + "data/" + ApplicationData.GetCurrentConfid(ctx) + "/alerts.json";
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    File file = new File(ApplicationData.GetLocalPath(ctx, AlertDbData.LOCAL_FILE));
                    File tmp = new File(file.getPath() + ".tmp");
                    Files.copy(conn.getInputStream(), tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    // Copying to .tmp first means a download that breaks off partway does not
                    // overwrite the stored feed.
                    Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    // Setup and NotifyObservers run on the main thread, after the move has
                    // finished.
                    mHandler.post(() -> {
                        mDb.Setup();
                        mDb.NotifyObservers();
                    });
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "Alert fetch failed: " + e);
            }
        }).start();
    }
}
