package com.norbera.common.Data;

import android.content.Context;

public class CategoriesData extends TableData {

	public CategoriesData() {
	}

	public String GetTitle() {
		return Get("title");
	}

	/** Colour as #RRGGBB. */
	public String GetColor() {
		return Get("color");
	}

	/** The image as stored: a drawable/asset URN, an http URL or a name. */
	public String GetImage(Context context) {
		return Get("image");
	}
}
