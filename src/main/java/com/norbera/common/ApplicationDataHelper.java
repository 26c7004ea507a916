package com.norbera.common;

/**
 * Handed to ManifestDownload by the main activity; the shipped event needs nothing from it.
 */
public class ApplicationDataHelper {
    public ApplicationDataHelper() { }
}
