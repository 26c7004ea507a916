package com.norbera.common;

/**
 * The object the home page's JavaScript reaches as "NorbeRa" (see CustomIntHtmlViewActivity).
 * The page calls nothing on it yet: its links go through WebViewOnClick.
 */
public class HomeCustomJsInterface {
    public HomeCustomJsInterface(HomeCustomIntHtmlViewActivity activity) {
    }
}
