package com.norbera.common.View;

import android.content.Context;
import android.view.View;

/** An attendee row, laid out and filled as a speaker row. */
public class AttendeeItemView {

	public static class ViewHolder extends SpeakerItemView.ViewHolder {

		ViewHolder(Context context, EPImageView image) {
			super(context, image);
		}

		public static View CreateView(Context context, View convertView) {
			if (Reusable(convertView, ViewHolder.class))
				return convertView;
			return new ViewHolder(context, new EPImageView(context, "speaker_default", null)).mRoot;
		}
	}
}
