package com.norbera.common.Defines;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norbera.common.ApplicationData;
import com.norbera.common.Util.EPUtility;

/**
 * A search field on a coloured bar. An editable bar reports each change of its text; otherwise the
 * field takes no typing and a tap on it is reported as a selection.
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
        if (bEditable) {
            mField.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
                public void afterTextChanged(Editable s) {
                    handler.OnSearchBarButtonKeyInput(s.toString());
                }
            });
        } else {
            mField.setFocusable(false);
            mField.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    handler.OnSearchBarSelect(mField.getText().toString());
                }
            });
        }
        bar.addView(mField, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        view = bar;
    }

    public void SetHint(String hint) {
        mField.setHint(hint);
    }

    public void SetFocus(boolean focus) {
        if (focus) {
            mField.requestFocus();
        }
    }

    public void SetBackgroundColor(int color) {
        view.setBackgroundColor(color);
    }
}
