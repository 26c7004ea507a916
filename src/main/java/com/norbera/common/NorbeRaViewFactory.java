package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.norbera.common.Data.MediaData;
import com.norbera.common.Util.EPUtility;
import com.norbera.common.View.EPListItemHandler;

import java.text.DateFormat;
import java.util.Date;

/** Builds the rows that several lists share. */
public class NorbeRaViewFactory {

	/**
	 * A media row: its title, a star when liked and a pencil when it has a note; a tap goes to
	 * handler.OnListItemClick. b1 is not used.
	 */
	public static View CreateMediaCell(final Activity activity, final MediaData data, boolean b1, boolean bLike, boolean bNote, final EPListItemHandler handler) {
		TextView cell = new TextView(activity);
		cell.setText(data.GetTitle() + (bLike ? "  \u2605" : "") + (bNote ? "  \u270E" : ""));
		cell.setTextColor(Color.BLACK);
		cell.setPadding(EPUtility.DP(16), EPUtility.DP(10), EPUtility.DP(16), EPUtility.DP(10));
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.OnListItemClick(activity, data.GetId());
			}
		});
		return cell;
	}

	/**
	 * Fills a DefinesMessageItemView layout: the sender's name (or first and last name), the text
	 * and the time. extra is not used.
	 */
	public static View FillMessageItemView(Context context, View view, MessageInfo info, Object extra) {
		String name = info.mName.length() > 0 ? info.mName : (info.mFirst + " " + info.mLast).trim();
		((TextView)view.findViewWithTag("name")).setText(name);
		((TextView)view.findViewWithTag("msg")).setText(info.mMsg);
		((TextView)view.findViewWithTag("time")).setText(info.mTs > 0 ? DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(info.mTs * 1000L)) : "");
		return view;
	}

	/** A group header (a grey band for its title, no expand arrow); FillGroupViewNoArrow sets the title. */
	public static View CreateGroupViewNoArrow(Context context) {
		TextView view = new TextView(context);
		view.setBackgroundColor(0xFFE5E7E9);
		view.setTextColor(Color.DKGRAY);
		view.setPadding(EPUtility.DP(16), EPUtility.DP(4), EPUtility.DP(16), EPUtility.DP(4));
		return view;
	}

	public static void FillGroupViewNoArrow(Context context, View view, String title) {
		((TextView)view).setText(title);
	}
}
