package com.norbera.common.Defines;

import android.content.Context;

/** Takes the taps on the buttons of a DefinesHandoutView. */
public interface DefinesHandoutViewHandler {

    /**
     * title is the tapped button's name ("credit", "schedule", "like", "notes", "map", "nearme",
     * "share", "comment"), icon its state (1 on, 0 off), target its position in the row. Returns
     * the button's new state.
     */
    int OnHandoutButtonClick(Context context, String title, int icon, int target);
}
