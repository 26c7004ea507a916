package com.norbera.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norbera.common.Manifest.AdXml;
import com.norbera.common.Util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the event's ad file from the server into the event's local ad.xml, in the background;
 * the handler hears, on the main thread, whether it came.
 */
public class AdData {

	private static final String TAG = "AdData";

	public interface AdDataHandler {
		void AdDataUpdate(Context context);

		void AdDataUpdateFailed();
	}

	private AdDataHandler mHandler;

	public AdData(Context context, AdData.AdDataHandler handler) {
		mHandler = handler;
	}

	public void Request(final Context context, final String url) {
		final String path = ApplicationData.GetLocalPath(context, "ad.xml");
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean bLoaded = false;
				try {
					HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = connection.getInputStream();
						FileOutputStream out = new FileOutputStream(path);
						byte[] buffer = new byte[4096];
						for (int n; (n = in.read(buffer)) > 0;)
							out.write(buffer, 0, n);
						out.close();
						in.close();
						bLoaded = true;
					}
					connection.disconnect();
				} catch (Exception e) {
					LogUtil.e(TAG, "Unable to load ad " + url + ": " + e.getLocalizedMessage());
				}
				final boolean bSuccess = bLoaded;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (bSuccess)
							mHandler.AdDataUpdate(context);
						else
							mHandler.AdDataUpdateFailed();
					}
				});
			}
		}).start();
	}

	/** The ad file loaded so far (by any request), or null when there is none yet. */
	public static AdXml GetAdXml(Context context, AdData adData) {
		String path = ApplicationData.GetLocalPath(context, "ad.xml");
		return new File(path).exists() ? new AdXml(path, "ad") : null;
	}
}
