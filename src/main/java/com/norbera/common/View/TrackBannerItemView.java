package com.norbera.common.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.norbera.common.Util.EPUtility;

/** A banner row: the title on a coloured band (#RRGGBB or #AARRGGBB colours), bold when bBold. */
public class TrackBannerItemView extends TextView {

	public TrackBannerItemView(Context context, String title, String bgColor, String textColor, boolean bBold) {
		super(context);
		setText(title);
		setBackgroundColor(Color.parseColor(bgColor));
		setTextColor(Color.parseColor(textColor));
		setTypeface(bBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		setPadding(EPUtility.DP(16), EPUtility.DP(4), EPUtility.DP(16), EPUtility.DP(4));
	}
}
