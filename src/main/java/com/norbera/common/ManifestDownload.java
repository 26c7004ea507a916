/*
 * Copies the files named by the file elements of assets/data/manifest.xml into filesDir/<confid>/,
 * each through a ManifestItem, and copies the manifest itself last. ManifestRequiresResourceCopy
 * compares the version attribute of the local and shipped manifests to decide whether a copy is
 * needed. Because the manifest arrives only after every other file succeeded, a failed copy leaves
 * an older or missing local manifest and the check asks again. CleanupManifestFiles clears the
 * ".tmp" files that an interrupted copy leaves behind. The context and confid kept by the
 * constructor drive LocalPath and the cleanup.
 */
package com.norbera.common;

import android.content.Context;

import com.norbera.common.Manifest.ManifestItem;
import com.norbera.common.Manifest.ManifestItemFactory;
import com.norbera.common.Util.LogUtil;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Puts the event's files (assets/data, listed by manifest.xml) into its local folder.
 */
public class ManifestDownload {

    private static final String TAG = "ManifestDownload";

    private Context context;
    private String confid;

    /**
     * Only context and confid are stored; the other arguments are not kept.
     */
    public ManifestDownload(Context context, ApplicationDataHelper helper, ManifestDownload.ManifestDownloadHandler handler, boolean flag, String confid) {
        this.context = context;
        this.confid = confid;
    }

    /**
     * True when the local manifest's version is older than the shipped one.
     */
    static boolean ManifestRequiresResourceCopy(Context context, String confid) {
        try {
            File local = new File(context.getFilesDir(), confid + "/manifest.xml");
            int localVersion = Version(Parse(new FileInputStream(local)));
            int assetVersion = Version(Parse(context.getAssets().open("data/manifest.xml")));
            LogUtil.i(TAG, "Manifest version local " + localVersion + ", assets " + assetVersion);
            // Local 2 against assets 3 gives true; equal versions give false.
            return localVersion < assetVersion;
        } catch (Exception e) {
            LogUtil.e(TAG, "Unable to read manifest: " + e.getLocalizedMessage());
        }
        return true;
    }

    /**
     * Copies every file that assets/data/manifest.xml lists, then the manifest itself, which marks
     * the copy as complete.
     */
    boolean CopyAssetToLocal(Context context) {
        ArrayList<String> files = new ArrayList<String>();
        try {
            NodeList nodes = Parse(context.getAssets().open("data/manifest.xml")).getElementsByTagName("file");
            for (int i = 0; i < nodes.getLength(); ++i) {
                // A file element without a name attribute makes getNamedItem return null. The
                // resulting exception is caught below, so nothing is copied.
                files.add(nodes.item(i).getAttributes().getNamedItem("name").getNodeValue());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Unable to read assets manifest: " + e.getLocalizedMessage());
            return false;
        }
        boolean ret = true;
        for (String file : files) {
            ManifestItem item = ManifestItemFactory.CreateManifestItem(file, LocalPath(file));
            if (item == null) {
                // a file without an item kind (a page, say) is copied as it is
                item = new ManifestItem(LocalPath(file), file);
            }
            // A failed file does not stop the loop: the rest are still copied, but ret stays
            // false.
            if (!item.CopyAssetToLocal(context, file)) {
                LogUtil.e(TAG, "Unable to copy: " + file);
                ret = false;
            }
        }
        // The manifest is held back when any file failed. The local version then stays old and the
        // next check still asks for a copy.
        if (ret) {
            ret = new ManifestItem(LocalPath("manifest.xml"), "manifest").CopyAssetToLocal(context, "manifest.xml");
        }
        return ret;
    }

    /**
     * Removes the ".tmp" files an interrupted copy left in the event folder.
     */
    void CleanupManifestFiles() {
        // listFiles returns null when the event folder does not exist yet. Only the folder's
        // direct children are checked.
        File[] files = new File(context.getFilesDir(), confid).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.getName().endsWith(".tmp")) {
                LogUtil.i(TAG, "Removing " + f.getName());
                f.delete();
            }
        }
    }

    /**
     * For confid "SWE16" and file "agenda.xml", this gives <filesDir>/SWE16/agenda.xml.
     */
    private String LocalPath(String file) {
        return context.getFilesDir().getAbsolutePath() + "/" + confid + "/" + file;
    }

    /**
     * The stream is closed even when parsing throws, so callers never close it themselves.
     */
    private static Document Parse(InputStream in) throws Exception {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } finally {
            in.close();
        }
    }

    private static int Version(Document doc) {
        try {
            // A missing attribute reads as "", which parseInt rejects, so it counts as version 0,
            // older than any positive shipped version.
            return Integer.parseInt(doc.getDocumentElement().getAttribute("version"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public interface ManifestDownloadHandler {
        /**
         * The returned ManifestAlertActionCode tells the app what to do once the download ends.
         */
        ManifestAlertActionCode ManifestDownloadFinished(Context context, boolean success);
        void ManifestDownloadMsg(Context context, String msg);
        void ManifestDownloadUpdate(Context context, int perc);
        void ManifestAuxillaryFilesDownloaded();
        void ManifestAuxillaryFilesDownloadFailed();
        void ManifestAuxillaryPerc(int perc);
    }
}
