package com.norbera.common.Defines;

/**
 * What a DefinesActionBarView shows and what its button does.
 */
public interface DefinesActionBarViewHandler {
    void ActionBarButtonPressed();
    boolean ActionBarHidden();
    /** The bar's height in dp. */
    int ActionBarHeight();
    /** The button's drawable name. */
    String ActionBarIcon();
    String ActionBarText();
}
