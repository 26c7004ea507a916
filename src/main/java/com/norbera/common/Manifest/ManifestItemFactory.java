/*
 * Maps manifest file names to ManifestItem subclasses and checks whether data files exist in the
 * APK assets or in local storage. CreateManifestItem picks the item type by extension and, for XML
 * files, by name prefix. The existence helpers log what they find and return a boolean.
 */
package com.norbera.common.Manifest;

import android.content.Context;
import android.content.res.AssetManager;

import com.norbera.common.ApplicationData;
import com.norbera.common.Defines.DefinesXml;
import com.norbera.common.Util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ManifestItemFactory 
{
    private static final String TAG = "ManifestItemFactory";
    /**
     * Returns null for an unrecognised XML prefix or for any extension other than .xml, .idx, .jet
     * or .png. Prefixes are tested in order and the first match wins, so "speakers_en.xml" becomes
     * a SpeakersXml named "speakers".
     */
    public static ManifestItem CreateManifestItem(final String file, String path)
	{
		ManifestItem mi = null;
	
		if (file.endsWith(".xml"))
		{
            if (file.startsWith("agenda"))
            {
                mi = new AgendaXml(path, "agenda");
            }
            else if (file.startsWith("speakers"))
            {
                mi = new SpeakersXml(path, "speakers");
            }
            else if (file.startsWith("exhibitors"))
            {
                mi = new ExhibitorsXml(path, "exhibitors");
            }
            else if (file.startsWith("categories"))
            {
                mi = new CategoriesXml(path, "categories");
            }
            else if (file.startsWith("images"))
            {
                mi = new ImagesXml(path, "images");
            }
            else if (file.startsWith("exhcategories"))
            {
                mi = new ExhCategoriesXml(path, "exhcategories");
            }
            else if (file.startsWith("members"))
            {
                mi = new MembersXml(path, "members");
            }
            else if (file.startsWith("maps"))
            {
                mi = new MapsXml(path, "maps");
            }
            else if (file.startsWith("media"))
            {
                mi = new MediaXml(path, "media");
            }
            else if (file.startsWith("timeblock"))
            {
                mi = new TimeBlockXml(path, "timeblock");
            }
            else if (file.startsWith("ad"))
            {
                mi = new AdXml(path, "ad");
            }
            else if (file.startsWith("defines"))
            {
                mi = new DefinesXml(path, "defines");
            } else if (file.startsWith("layout")) {
                mi = new LayoutXml(path, "layout");
            } else
            {
                LogUtil.e(TAG, "Unknown item found: " + file);
            }

            // Only XML items get filePath set to the raw file name; the .idx, .jet and .png items
            // below are created without it.
            if (mi != null)
            {
                mi.filePath = file;
            }
		}
		else if (file.endsWith(".idx"))
		{
			// The item name is the text before the first underscore, so "agenda_3.idx" yields
			// "agenda"; a name with no underscore keeps the whole file name, extension included.
			mi = new IndexFile(path,  file.split("_")[0]);
		}
		else if (file.endsWith(".jet"))
		{
			mi = new NorbeRaDatabase(path, file.split("_")[0], true);
		}
        else if (file.endsWith(".png"))
        {
            mi = new PngFile(path, file.split("_")[0]);
        }
		return mi;
	}
	
	
	//--------------------------------------
	// Check if asset_file exists in the assets data folder
	//
	public static boolean FileExistsResources(final String asset_file, Context context)
	{
		LogUtil.i(TAG, "FileExistsResources = " + asset_file);
		AssetManager assetManager = context.getAssets();

        // Success is judged by opening the stream under the "data/" asset folder. The stream is
        // closed at once so no handle is kept, and any IOException yields false.
        try {
            // Try to load the data
            InputStream rdr = assetManager.open("data/" + asset_file);
            if (rdr != null) {
                rdr.close();
                return true;
            }
        } catch (IOException e) {
            // Unable to open file
            LogUtil.e(TAG, "FileExistsResources failed: Unable to get: " + asset_file);
        }
		
		return false;
	}
	
	//--------------------------------------
	// Check if file exists for local_file
	//
	public static boolean FileExistsLocal(Context context, final String local_file)
	{
		// Resolves the name to a full path through ApplicationData, then tests that path on the
		// file system.
		String RawFile = ApplicationData.GetLocalPath(context, local_file);
		return FileExists(RawFile);
	}

	public static boolean FileExistsLocal(Context context, final String local_file, String sub_directory)
	{
		// Same as the two-argument overload, except that sub_directory is passed on to
		// GetLocalPath when the path is built.
		String RawFile = ApplicationData.GetLocalPath(context, local_file, sub_directory);
		return FileExists(RawFile);
	}

	private static boolean FileExists(String raw_file)
	{
		File file = new File(raw_file);
		LogUtil.i(TAG, "FileExistsLocal: Check to see if local file exists: " + raw_file);
		// File.exists is also true for a directory; a missing file is logged as a warning rather
		// than an error.
		boolean fileexists = file.exists();
		if (fileexists)
		{
			LogUtil.i(TAG, "FileExistsLocal: File exists: " + raw_file);
		}
		else
		{
			LogUtil.w(TAG, "FileExistsLocal: File does not exist: " + raw_file);
		}
		return fileexists;
	}
}
