package com.norbera.common;

/**
 * What the app does once a manifest download has finished.
 */
public enum ManifestAlertActionCode {
    MANIFEST_RESTART_ALERT_MSG;
}
