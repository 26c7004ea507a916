/*
 * Builds exhibitor list rows without an image, reusing a recycled row only when its tag is this
 * holder; fill sets name and booth.
 */
package com.norbera.common.View;

import android.content.Context;
import android.view.View;

import com.norbera.common.Data.ExhibitorData;

/** An exhibitor row: name and booth. */
public class ExhibitorItemView {

	public static class ViewHolder extends ItemRow {

		ViewHolder(Context context) {
			super(context, null);
		}

		public static View CreateView(Context context, View convertView) {
			return Reusable(convertView, ViewHolder.class) ? convertView : new ViewHolder(context).mRoot;
		}

		public void fill(Context context, ExhibitorData data) {
			// Booth "12" shows "Booth 12"; an empty booth gives an empty detail, which Fill hides.
			Fill(data.GetName(), data.GetBooth().length() > 0 ? "Booth " + data.GetBooth() : "", false);
		}
	}
}
