package com.norbera.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The web files (images) of the event, each kept as a local copy in the event's "images" folder.
 * Registered handlers hear on the main thread when a download is complete or has failed.
 */
public class DownloadLibrary {

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final HashMap<String, DownloadLibraryItem> mItems = new HashMap<String, DownloadLibraryItem>();
	private final ArrayList<DownloadLibraryHandler> mHandlers = new ArrayList<DownloadLibraryHandler>();

	public DownloadLibrary(Context context) {
		mContext = context.getApplicationContext();
	}

	/** The item of url, or null when it was never added. */
	public DownloadLibraryItem GetItem(String url) {
		return mItems.get(url);
	}

	/**
	 * Adds url (once) and starts its download unless it is local. False when url is not a web
	 * address.
	 */
	public boolean AddItem(String url) {
		if (!url.startsWith("http")) {
			return false;
		}
		DownloadLibraryItem item = mItems.get(url);
		if (item == null) {
			// One file per address: every character that is not safe in a file name becomes '_'.
			String name = url.replaceAll("[^A-Za-z0-9._-]", "_");
			item = new DownloadLibraryItem(this, url, ApplicationData.GetLocalPath(mContext, name, "images"));
			mItems.put(url, item);
		}
		if (!item.GetLocal()) {
			item.Download(mContext);
		}
		return true;
	}

	/** Forgets the local copy of url (it went missing) and downloads it again. */
	public void ResetItem(String url) {
		DownloadLibraryItem item = mItems.remove(url);
		if (item != null) {
			new File(item.GetFilePath()).delete();
		}
		AddItem(url);
	}

	public void Register(DownloadLibraryHandler handler) {
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public void UnRegister(DownloadLibraryHandler handler) {
		mHandlers.remove(handler);
	}

	/** Called by an item's download thread: tells the handlers on the main thread. */
	void Finished(final String url, final int result) {
		mMainHandler.post(new Runnable() {
			public void run() {
				// A copy: handlers unregister themselves while they are told.
				for (DownloadLibraryHandler handler : new ArrayList<DownloadLibraryHandler>(mHandlers)) {
					if (result == HttpURLConnection.HTTP_OK) {
						handler.DownloadLibraryUpdate(mContext, url);
					} else if (result == HttpURLConnection.HTTP_UNAUTHORIZED) {
						handler.DownloadLibraryAuthenticationError(url);
					} else if (result == HttpURLConnection.HTTP_FORBIDDEN) {
						handler.DownloadLibraryPermissionError(url);
					} else {
						handler.DownloadLibraryUpdateFailed(url, result == DownloadLibraryItem.NO_SPACE);
					}
				}
			}
		});
	}
}
