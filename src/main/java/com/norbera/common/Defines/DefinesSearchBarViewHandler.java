package com.norbera.common.Defines;

/**
 * What a DefinesSearchBarView reports: typing (an editable bar) or a tap on the field (a bar that
 * only opens the search elsewhere).
 */
public interface DefinesSearchBarViewHandler {
    int OnSearchBarButtonClick(String buttonName, String searchTerm);
    int OnSearchBarButtonKeyInput(String searchTerm);
    void OnSearchBarSelect(String searchTerm);
}
