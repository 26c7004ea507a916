package com.norbera.common;

/**
 * A screen that shows a busy indicator while its content loads; OnCancel is called when the user
 * cancels the indicator.
 */
public interface ActivityIndicatorInterface {
    void StartActivityIndicator(String msg);
    void StopActivityIndicator();
    void OnCancel();
}
