package com.norbera.common.Defines;

import android.webkit.WebView;

/**
 * Receives what an EPWebView reports: link clicks (LoadURN for urn: links, WebLoad for the others,
 * true lets the web view load it), its creation and load errors.
 */
public interface DefinesWebViewHandler {
    boolean WebLink(String function);
    boolean LoadURN(String url);
    boolean LoadURN(String urn, String headers);
    boolean WebLoad(String url);
    void WebViewCreated(WebView view);
    void WebError();
}
