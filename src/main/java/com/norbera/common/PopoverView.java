package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norbera.common.Util.EPUtility;

/**
 * A panel that drops down at the right, just below the header, over a dimmed screen. It is hidden
 * until Show(); a tap beside the panel hides it again.
 */
public class PopoverView extends FrameLayout {

	public interface PopoverViewHandler {
		boolean PopoverButtonPress(String name, boolean state);
	}

	/** The panel's rows go here. */
	protected LinearLayout mPanel;

	public PopoverView(Context context, int top) {
		super(context);
		setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		setBackgroundColor(0x66000000);
		setVisibility(View.GONE);
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setVisibility(View.GONE);
			}
		});

		mPanel = new LinearLayout(context);
		mPanel.setOrientation(LinearLayout.VERTICAL);
		mPanel.setBackgroundColor(Color.WHITE);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				EPUtility.DP(240), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
		params.topMargin = top;
		addView(mPanel, params);
	}

	public void Show() {
		setVisibility(View.VISIBLE);
	}
}
