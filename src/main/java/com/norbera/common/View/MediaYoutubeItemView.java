/*
 * Row holder with the kind "Video". CreateView returns convertView whenever Reusable accepts it
 * for this holder class, and otherwise returns the root view of a newly built holder.
 */
package com.norbera.common.View;

import android.content.Context;
import android.view.View;

/** A media row (Video): its title and kind. */
public class MediaYoutubeItemView {

	public static class ViewHolder extends MediaRow {

		ViewHolder(Context context) {
			super(context, "Video");
		}

		public static View CreateView(Context context, EPListItemHandler handler, View convertView) {
			return Reusable(convertView, ViewHolder.class) ? convertView : new ViewHolder(context).mRoot;
		}
	}
}
