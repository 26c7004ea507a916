/*
 * Row holder that passes the kind "Page" to MediaRow. CreateView hands back convertView if
 * Reusable accepts it for this class, or else the root of a new holder.
 */
package com.norbera.common.View;

import android.content.Context;
import android.view.View;

/** A media row (Page): its title and kind. */
public class MediaHtmlItemView {

	public static class ViewHolder extends MediaRow {

		ViewHolder(Context context) {
			super(context, "Page");
		}

		public static View CreateView(Context context, View convertView) {
			return Reusable(convertView, ViewHolder.class) ? convertView : new ViewHolder(context).mRoot;
		}
	}
}
