package com.norbera.common.Defines;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbera.common.Util.EPLocal;
import com.norbera.common.Util.EPUtility;

/**
 * The title bar of an edit screen: Cancel (tag "results:cancel") at the left, the text in the
 * middle and Done (tag "results:done") at the right. Both buttons call the listener given here.
 */
public class DefinesTitleDoneCancelHeaderView extends DefinesView {

    private TextView textView;

    public DefinesTitleDoneCancelHeaderView(Context context, View.OnClickListener listener) {
        textView = new TextView(context);
        RelativeLayout layout = DefinesTitleButtonHeaderView.CreateBar(context, EPUtility.DP(48), textView);
        DefinesTitleButtonHeaderView.AddButton(layout, EPLocal.GetString(13), "results:cancel", listener, RelativeLayout.ALIGN_PARENT_LEFT); // Cancel
        DefinesTitleButtonHeaderView.AddButton(layout, "Done", "results:done", listener, RelativeLayout.ALIGN_PARENT_RIGHT);
        view = layout;
    }

    public void SetText(String text) {
        textView.setText(text);
    }
}
