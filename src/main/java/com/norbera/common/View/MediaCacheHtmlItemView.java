package com.norbera.common.View;

import android.content.Context;
import android.view.View;

import com.norbera.common.Data.MediaData;

/** A media row (Page): its title and kind. */
public class MediaCacheHtmlItemView {

	public static class ViewHolder extends ItemRow {

		ViewHolder(Context context) {
			super(context, null);
		}

		public static View CreateView(Context context, View convertView) {
			return Reusable(convertView, ViewHolder.class) ? convertView : new ViewHolder(context).mRoot;
		}

		public void fill(Context context, String tableName, MediaData data) {
			Fill(data.GetTitle(), "Page", false);
		}
	}
}
