package com.norbera.common.Manifest;

import android.content.Context;

import com.norbera.common.Util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * One file of the event's manifest; path is where the file lives in local storage.
 */
public class ManifestItem
{
	private static final String TAG = "ManifestItem";

	public String filePath;
	protected String path;

	public ManifestItem(String path, String name)
	{
		this.path = path;
	}

	/**
	 * Copies assets/data/asset_file to path through a ".tmp" file, so an interrupted copy never
	 * leaves a partial file under the real name (ManifestDownload.CleanupManifestFiles removes it).
	 */
	public boolean CopyAssetToLocal(Context context, String asset_file)
	{
		File tmp = new File(path + ".tmp");
		tmp.getParentFile().mkdirs();
		try {
			InputStream in = context.getAssets().open("data/" + asset_file);
			FileOutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return tmp.renameTo(new File(path));
		} catch (Exception e) {
			LogUtil.e(TAG, "Unable to copy " + asset_file + ": " + e.getLocalizedMessage());
		}
		return false;
	}
}
