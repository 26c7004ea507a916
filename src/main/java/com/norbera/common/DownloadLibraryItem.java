package com.norbera.common;

import android.content.Context;

import com.norbera.common.Util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One web file of the DownloadLibrary and its local copy. Download fetches it on a thread of its
 * own (once at a time) into a temporary file that becomes the local copy when complete.
 */
public class DownloadLibraryItem {

	private static final String TAG = "DownloadLibraryItem";

	// Results besides the HTTP status codes
	static final int FAILED = -1;
	static final int NO_SPACE = -2;

	private final DownloadLibrary mLibrary;
	private final String mUrl;
	private final String mFilePath;
	private volatile boolean mLocal;
	private boolean mDownloading = false;

	DownloadLibraryItem(DownloadLibrary library, String url, String filePath) {
		mLibrary = library;
		mUrl = url;
		mFilePath = filePath;
	}

	public boolean Local() {
		return mLocal;
	}

	public boolean GetLocal() {
		return mLocal;
	}

	public String GetFilePath() {
		return mFilePath;
	}

	public String GetURL() {
		return mUrl;
	}

	/**
	 * A copy already in local storage (from an earlier run) completes at once; the library tells
	 * its handlers the result either way.
	 */
	public synchronized void Download(final Context context) {
		if (mDownloading) {
			return;
		}
		mDownloading = true;
		new Thread(new Runnable() {
			public void run() {
				int result = new File(mFilePath).isFile() ? HttpURLConnection.HTTP_OK : Fetch();
				mLocal = result == HttpURLConnection.HTTP_OK;
				synchronized (DownloadLibraryItem.this) {
					mDownloading = false;
				}
				mLibrary.Finished(mUrl, result);
			}
		}).start();
	}

	/** The HTTP status, FAILED when the server could not be read, NO_SPACE when the file could not be written. */
	private int Fetch() {
		HttpURLConnection conn = null;
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try {
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return conn.getResponseCode();
			}
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				data.write(buf, 0, n);
			}
			in.close();
		} catch (IOException e) {
			LogUtil.e(TAG, "Unable to download " + mUrl + ": " + e);
			return FAILED;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		File tmp = new File(mFilePath + ".tmp");
		try {
			tmp.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(tmp);
			data.writeTo(out);
			out.close();
		} catch (IOException e) {
			LogUtil.e(TAG, "Unable to store " + mUrl + ": " + e);
			tmp.delete();
			return NO_SPACE;
		}
		return tmp.renameTo(new File(mFilePath)) ? HttpURLConnection.HTTP_OK : NO_SPACE;
	}
}
