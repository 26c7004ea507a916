package com.norbera.common.Defines;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbera.common.ApplicationData;
import com.norbera.common.Util.EPUtility;

/**
 * The title bar of a screen: the title in the middle, a Home button (tag "HomeButton") at the left
 * unless the screen is the root, and one image button at the right once SetButtonImg names it.
 * Every button calls the listener given here, which tells them apart by their tags.
 */
public class DefinesTitleButtonHeaderView extends DefinesView {

    /** The position of the header's one image button, at the right end. */
    public static final int BUTTON_RIGHT_1 = 1;

    private int height;
    private TextView titleView;
    private ImageButton rightButton;

    public DefinesTitleButtonHeaderView(Context context, View.OnClickListener listener, boolean bRoot) {
        height = EPUtility.DP(48);
        titleView = new TextView(context);
        RelativeLayout layout = CreateBar(context, height, titleView);

        if (!bRoot)
            AddButton(layout, "Home", "HomeButton", listener, RelativeLayout.ALIGN_PARENT_LEFT);

        rightButton = new ImageButton(context);
        rightButton.setBackgroundColor(Color.TRANSPARENT);
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(rightButton, params);

        view = layout;
    }

    public void SetTitle(String title) {
        titleView.setText(title);
    }

    /** The header's height in pixels, for views placed just below it. */
    public int GetHeight() {
        return height;
    }

    /**
     * Shows the image button with the named drawable and the tag that onClick reads. The header
     * has the one position, BUTTON_RIGHT_1.
     */
    public void SetButtonImg(Context context, String tag, String img, int position) {
        rightButton.setTag(tag);
        rightButton.setImageResource(ApplicationData.GetDrawableResource(img, context));
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * A bar in the banner colour with the title centred in white; the side buttons go over its
     * padding. Its children take the bar's height, so it keeps that height in a wrap-content parent.
     */
    static RelativeLayout CreateBar(Context context, int height, TextView titleView) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        layout.setBackgroundColor(ApplicationData.Get(context).BANNER_COLOR);

        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(height * 2, 0, height * 2, 0);
        layout.addView(titleView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return layout;
    }

    static void AddButton(RelativeLayout layout, String text, String tag, View.OnClickListener listener, int side) {
        Button button = new Button(layout.getContext());
        button.setText(text);
        button.setTag(tag);
        button.setOnClickListener(listener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, layout.getLayoutParams().height);
        params.addRule(side);
        layout.addView(button, params);
    }
}
