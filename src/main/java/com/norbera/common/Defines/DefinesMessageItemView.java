package com.norbera.common.Defines;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbera.common.Util.EPUtility;

/**
 * The empty layout of one message: the sender (tag "name"), the text ("msg") and the time
 * ("time"). NorbeRaViewFactory.FillMessageItemView fills it.
 */
public class DefinesMessageItemView extends DefinesView {

    public DefinesMessageItemView(Context context) {
    }

    @Override
    public View BuildView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(EPUtility.DP(16), EPUtility.DP(8), EPUtility.DP(16), EPUtility.DP(8));
        String[] tags = { "name", "msg", "time" };
        for (String tag : tags) {
            TextView text = new TextView(context);
            text.setTag(tag);
            text.setTextColor(tag.equals("time") ? Color.GRAY : Color.BLACK);
            if (tag.equals("name"))
                text.setTypeface(Typeface.DEFAULT_BOLD);
            layout.addView(text);
        }
        view = layout;
        return view;
    }
}
