/*
 * Speaker row holder whose image view is handed to ItemRow and kept here. fill builds the name and
 * detail text and the like flag, then loads the photo.
 */
package com.norbera.common.View;

import android.content.Context;
import android.view.View;

import com.norbera.common.ApplicationData;
import com.norbera.common.Data.SpeakerData;

/** A speaker row: photo, name, title and organisation, and a star when the user likes it. */
public class SpeakerItemView {

	public static class ViewHolder extends ItemRow {

		/**
		 * The same view that was passed to the super constructor, kept so that fill can load each
		 * speaker's image into it.
		 */
		final EPImageView mImage;

		ViewHolder(Context context, EPImageView image) {
			super(context, image);
			mImage = image;
		}

		public static View CreateView(Context context, View convertView) {
			if (Reusable(convertView, ViewHolder.class))
				return convertView;
			return new ViewHolder(context, new EPImageView(context, "speaker_default", null)).mRoot;
		}

		public void fill(Context context, String tableName, SpeakerData data) {
			String detail = data.GetTitle();
			// The organisation is joined with ", " only when both parts are present: title "CTO"
			// and org "Acme" give "CTO, Acme", while an empty title gives just "Acme".
			if (data.GetOrg().length() > 0)
				detail += (detail.length() > 0 ? ", " : "") + data.GetOrg();
			// trim() drops the joining space when the first or last name is empty. The flag is
			// true when the profile holds a "like" item for this id in tableName.
			Fill((data.GetFirst() + " " + data.GetLast()).trim(), detail,
					ApplicationData.GetUserProfile(context).ItemExists(context, tableName, "like", data.GetId()));
			mImage.loadImage(context, data.GetImage());
		}
	}
}
