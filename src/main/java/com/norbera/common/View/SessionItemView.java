/*
 * Session row holder with no image, reused through Reusable. Its fill writes the session title,
 * then a time range and an optional location, into one row.
 */
package com.norbera.common.View;

import android.content.Context;
import android.view.View;

import com.norbera.common.Data.AgendaData;
import com.norbera.common.Util.EPUtility;

/** A session row: title, then time and location. */
public class SessionItemView {

	public static class ViewHolder extends ItemRow {

		ViewHolder(Context context) {
			super(context, null);
		}

		public static View CreateView(Context context, View convertView) {
			return Reusable(convertView, ViewHolder.class) ? convertView : new ViewHolder(context).mRoot;
		}

		public void fill(Context context, AgendaData data) {
			// The detail is "<start> - <stop>", each formatted by GetLocalizedTime2. The text ",
			// <location>" is added only when the location is non-empty, so a session in "Room 5"
			// reads "<start> - <stop>, Room 5".
			String time = EPUtility.GetLocalizedTime2(context, data.GetStart()) + " - " + EPUtility.GetLocalizedTime2(context, data.GetStop());
			Fill(data.GetTitle(), time + (data.GetLocation().length() > 0 ? ", " + data.GetLocation() : ""), false);
		}
	}
}
