package com.norbera.common.Data;

/** One media item; type names its kind (see EPItemViews.getViewEnum). */
public class MediaData extends TableData {

	public MediaData() {
	}

	public String GetTitle() {
		return Get("title");
	}

	public String GetType() {
		return Get("type");
	}
}
