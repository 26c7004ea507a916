package com.norbera.common;

import android.content.Context;

/**
 * Callbacks of the DownloadLibrary, on the main thread, for every registered handler.
 */
public interface DownloadLibraryHandler {
    void DownloadLibraryUpdate(Context context, String url);
    void DownloadLibraryUpdatePercent(String url, int percent);
    void DownloadLibraryUpdateFailed(String url, boolean bNoSpace);
    void DownloadLibraryAuthenticationError(String url);
    void DownloadLibraryPermissionError(String url);
}
