/*
 * Binds the EPTable base to the "media" table of a database.
 */
package com.norbera.common;

import android.database.sqlite.SQLiteDatabase;

public class MediaTable extends EPTable {

	public MediaTable(SQLiteDatabase db) {
		super(db, "media");
	}
}
