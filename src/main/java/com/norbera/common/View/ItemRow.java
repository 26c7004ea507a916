package com.norbera.common.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbera.common.Data.MediaData;
import com.norbera.common.Util.EPUtility;

/**
 * A list row: an optional image, a title line, a detail line and a marker on the right. The row's
 * tag is its holder, so a recycled row is filled again.
 */
class ItemRow {

	final LinearLayout mRoot;
	final TextView mTitle;
	final TextView mDetail;
	final TextView mMarker;

	ItemRow(Context context, View image) {
		mRoot = new LinearLayout(context);
		mRoot.setPadding(EPUtility.DP(16), EPUtility.DP(8), EPUtility.DP(16), EPUtility.DP(8));
		if (image != null)
			mRoot.addView(image, new LinearLayout.LayoutParams(EPUtility.DP(48), EPUtility.DP(48)));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(image != null ? EPUtility.DP(10) : 0, 0, 0, 0);
		mTitle = new TextView(context);
		mTitle.setTextColor(Color.BLACK);
		mTitle.setTextSize(16);
		mTitle.setTypeface(Typeface.DEFAULT_BOLD);
		mDetail = new TextView(context);
		mDetail.setTextColor(Color.DKGRAY);
		texts.addView(mTitle);
		texts.addView(mDetail);
		mRoot.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		mMarker = new TextView(context);
		mMarker.setTextColor(Color.rgb(0xB7, 0x95, 0x0B));
		mMarker.setTextSize(18);
		mRoot.addView(mMarker);
		mRoot.setTag(this);
	}

	/** True when convertView is a row of the given holder class. */
	static boolean Reusable(View convertView, Class<?> holder) {
		return convertView != null && convertView.getTag() != null && convertView.getTag().getClass() == holder;
	}

	void Fill(String title, String detail, boolean bMarked) {
		mTitle.setText(title);
		mDetail.setText(detail);
		mDetail.setVisibility(detail.length() > 0 ? View.VISIBLE : View.GONE);
		mMarker.setText(bMarked ? "\u2605" : "");
	}
}

/** A media row: the media's title and a word for its kind. */
class MediaRow extends ItemRow {

	private final String mKind;

	MediaRow(Context context, String kind) {
		super(context, null);
		mKind = kind;
	}

	public void fill(Context context, String tableName, MediaData data) {
		Fill(data.GetTitle(), mKind, false);
	}
}
