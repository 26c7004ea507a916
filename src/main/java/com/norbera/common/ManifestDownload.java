package com.norbera.common;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import java.io.*;
import java.util.*;
import com.norbera.common.*;
import com.norbera.common.Adapter.*;
import com.norbera.common.Data.*;
import com.norbera.common.DataSources.*;
import com.norbera.common.Defines.*;
import com.norbera.common.Manager.*;
import com.norbera.common.Manifest.*;
import com.norbera.common.Util.*;
import com.norbera.common.View.*;

public class ManifestDownload {
    public ManifestDownload(Context context, ApplicationDataHelper helper, ManifestDownload.ManifestDownloadHandler handler, boolean flag, String confid) { }
    public static boolean ManifestRequiresResourceCopy(Context context, String confid) { return false; }
    public boolean CopyAssetToLocal(Context context) { return false; }
    public void CleanupManifestFiles() { }
    public interface ManifestDownloadHandler {
        ManifestAlertActionCode ManifestDownloadFinished(Context context, boolean success);
        void ManifestDownloadMsg(Context context, String msg);
        void ManifestDownloadUpdate(Context context, int perc);
        void ManifestAuxillaryFilesDownloaded();
        void ManifestAuxillaryFilesDownloadFailed();
        void ManifestAuxillaryPerc(int perc);
    }
}
