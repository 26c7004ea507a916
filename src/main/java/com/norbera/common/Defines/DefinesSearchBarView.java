package com.norbera.common.Defines;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norbera.common.ApplicationData;
import com.norbera.common.Util.EPUtility;

/**
 * A search field on a coloured bar that takes no typing: a tap on it is reported as a selection,
 * which opens the search elsewhere. bEditable is not used (the list passes false).
 */
public class DefinesSearchBarView extends DefinesView {

    private final EditText mField;

    public DefinesSearchBarView(Context context, final DefinesSearchBarViewHandler handler, boolean bEditable) {
        LinearLayout bar = new LinearLayout(context);
        int pad = EPUtility.DP(6);
        bar.setPadding(pad, pad, pad, pad);

        mField = new EditText(context);
        mField.setSingleLine();
        mField.setBackgroundResource(ApplicationData.GetDrawableResource("textfield_default", context));
        mField.setPadding(pad, pad, pad, pad);
        mField.setFocusable(false);
        mField.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handler.OnSearchBarSelect(mField.getText().toString());
            }
        });
        bar.addView(mField, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        view = bar;
    }

    public void SetHint(String hint) {
        mField.setHint(hint);
    }

    /** The field takes no typing, so it never takes the focus. */
    public void SetFocus(boolean focus) {
    }

    public void SetBackgroundColor(int color) {
        view.setBackgroundColor(color);
    }
}
