package com.norbera.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norbera.common.Manifest.ProjectsXml;
import com.norbera.common.Util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The projects list, kept as projects.xml in the primary event's folder. Request refreshes that copy
 * from the server on a background thread and then tells the handler on the main thread.
 */
public class ProjectsData {
	
	private static final String TAG = "ProjectsData";
	
	private ProjectsDataHandler handler;
	private ProjectsXml projectsXml = null;
	
	public interface ProjectsDataHandler {
		void ProjectsDataUpdate(Context context);
		void ProjectsDataUpdateFailed();
	}
	
	public ProjectsData(ProjectsDataHandler handler) {
		this.handler = handler;
	}
	
	private static String GetPath(Context context) {
		return context.getFilesDir().getAbsolutePath() + "/"
				+ ApplicationData.Get(context).GetPrimaryConfid(context) + "/projects.xml";
	}
	
	public void ReadProjectsData(Context context) {
		projectsXml = new ProjectsXml(GetPath(context));
	}
	
	public ProjectsXml GetProjectsXml() {
		return projectsXml;
	}
	
	/**
	 * Only a complete 200 answer replaces the local copy (written beside it, then renamed, so a search
	 * never reads half a file).
	 */
	public void Request(final Context context, final String url) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		final File file = new File(GetPath(context));
		new Thread(new Runnable() {
			public void run() {
				boolean ok = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					if (conn.getResponseCode() == 200) {
						File tmp = new File(file.getPath() + ".tmp");
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(tmp);
						byte[] buf = new byte[4096];
						int n;
						while ((n = in.read(buf)) > 0)
							out.write(buf, 0, n);
						out.close();
						in.close();
						ok = tmp.renameTo(file);
					}
					conn.disconnect();
				} catch (Exception e) {
					LogUtil.e(TAG, "Request failed: " + e.getLocalizedMessage());
				}
				final boolean success = ok;
				mainHandler.post(new Runnable() {
					public void run() {
						if (success)
							handler.ProjectsDataUpdate(context);
						else
							handler.ProjectsDataUpdateFailed();
					}
				});
			}
		}).start();
	}
}
