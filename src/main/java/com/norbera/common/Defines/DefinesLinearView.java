package com.norbera.common.Defines;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row (horizontal) or column of other Defines views. Each one is built as it is added.
 */
public class DefinesLinearView extends DefinesView {

    private LinearLayout layout;

    public DefinesLinearView(Context context, boolean bHorizontal) {
        layout = new LinearLayout(context);
        layout.setOrientation(bHorizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                bHorizontal ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        view = layout;
    }

    public void SetBackgroundColor(int color) {
        layout.setBackgroundColor(color);
    }

    public void SetGravity(int gravity) {
        layout.setGravity(gravity);
    }

    public void AddDefinesView(DefinesView definesView, Context context) {
        layout.addView(definesView.BuildView(context));
    }
}
