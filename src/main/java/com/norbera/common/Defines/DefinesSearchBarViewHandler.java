package com.norbera.common.Defines;

/**
 * What a DefinesSearchBarView reports: a tap on the field (OnSearchBarSelect).
 */
public interface DefinesSearchBarViewHandler {
    int OnSearchBarButtonClick(String buttonName, String searchTerm);
    int OnSearchBarButtonKeyInput(String searchTerm);
    void OnSearchBarSelect(String searchTerm);
}
