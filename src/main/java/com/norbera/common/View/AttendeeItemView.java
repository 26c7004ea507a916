package com.norbera.common.View;

import android.content.Context;
import android.view.View;

import com.norbera.common.Data.SpeakerData;

/** An attendee row, laid out as a speaker row. */
public class AttendeeItemView {

	public static class ViewHolder extends ItemRow {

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
			SpeakerItemView.FillPerson(context, this, mImage, tableName, data);
		}
	}
}
