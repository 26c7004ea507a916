package com.norbera.common.Data;

import android.database.Cursor;

import java.util.HashMap;

/**
 * One record of an event table: the columns of its row by name. A column that is missing or
 * NULL reads as "".
 */
public class TableData {

	private HashMap<String, String> mValues = new HashMap<String, String>();

	public String GetId() {
		return Get("id");
	}

	/** Copies every column of the cursor's current row. */
	public void Fill(Cursor cursor) {
		mValues.clear();
		for (int i = 0; i < cursor.getColumnCount(); i++)
			mValues.put(cursor.getColumnName(i), cursor.getString(i));
	}

	protected String Get(String column) {
		String value = mValues.get(column);
		return value == null ? "" : value;
	}

	/** Number of ids in a comma separated id list column. */
	protected int Count(String column) {
		String ids = Get(column).trim();
		return ids.length() == 0 ? 0 : ids.split(",").length;
	}
}
