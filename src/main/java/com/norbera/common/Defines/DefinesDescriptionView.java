package com.norbera.common.Defines;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.norbera.common.Util.EPUtility;

/** A description text; simple HTML markup in it is shown as such. */
public class DefinesDescriptionView extends DefinesView {

    private String description = "";

    public DefinesDescriptionView(Context context) {
    }

    public void SetDescription(String desc) {
        description = desc;
    }

    @Override
    public View BuildView(Context context) {
        TextView text = new TextView(context);
        text.setText(Html.fromHtml(description));
        text.setTextColor(Color.BLACK);
        text.setPadding(EPUtility.DP(16), EPUtility.DP(10), EPUtility.DP(16), EPUtility.DP(10));
        view = text;
        return view;
    }
}
