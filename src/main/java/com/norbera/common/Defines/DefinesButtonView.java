package com.norbera.common.Defines;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A text button carrying a tag, so that the listener's onClick can tell it apart. Buttons in one
 * row share its width.
 */
public class DefinesButtonView extends DefinesView {

    private String text;
    private String tag;
    private View.OnClickListener listener;

    public DefinesButtonView(Context context, String text, String tag, View.OnClickListener listener) {
        this.text = text;
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    public View BuildView(Context context) {
        Button button = new Button(context);
        button.setText(text);
        button.setTag(tag);
        button.setOnClickListener(listener);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        view = button;
        return view;
    }
}
