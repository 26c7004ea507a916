/*
 * Fixed row holder that calls Fill once in its constructor with "More…", an empty detail and
 * false. CreateView reuses convertView whenever Reusable accepts it.
 */
package com.norbera.common.View;

import android.content.Context;
import android.view.View;

/** The row that offers more search results. */
public class SearchMoreItemView {

	public static class ViewHolder extends ItemRow {

		ViewHolder(Context context) {
			super(context, null);
			Fill("More\u2026", "", false);
		}

		public static View CreateView(Context context, View convertView) {
			return Reusable(convertView, ViewHolder.class) ? convertView : new ViewHolder(context).mRoot;
		}
	}
}
