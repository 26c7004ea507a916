/*
 * Collects a title's text, gravity, padding, color and size through setters, and turns them into a
 * TextView only when BuildView runs. Setters called afterwards change nothing on screen until
 * BuildView is called again.
 */
package com.norbera.common.Defines;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** A title line. */
public class DefinesTitleView extends DefinesView {

    private String title = "";
    private int gravity = Gravity.LEFT;
    private int[] padding = { 0, 0, 0, 0 };
    private int textColor = Color.BLACK;
    private int textSize = 18;

    public DefinesTitleView(Context context) {
    }

    public void SetTitle(String title) {
        this.title = title;
    }

    public void SetGravity(int gravity) {
        this.gravity = gravity;
    }

    public void SetPadding(int l, int t, int r, int b) {
        padding = new int[] { l, t, r, b };
    }

    public void SetTextColor(int color) {
        textColor = color;
    }

    /** Size in sp. */
    public void SetTextSize(int size) {
        textSize = size;
    }

    @Override
    public View BuildView(Context context) {
        TextView text = new TextView(context);
        text.setText(title);
        text.setGravity(gravity);
        // Padding values go to setPadding as pixels, in left, top, right, bottom order.
        text.setPadding(padding[0], padding[1], padding[2], padding[3]);
        text.setTextColor(textColor);
        text.setTextSize(textSize);
        // Each call makes a new TextView and replaces view with it, so the inherited view field
        // always holds the newest one.
        view = text;
        return view;
    }
}
