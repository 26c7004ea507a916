/*
 * EPTable for the exhibitors table, with no query behaviour of its own.
 */
package com.norbera.common;

import android.database.sqlite.SQLiteDatabase;

public class ExhibitorTable extends EPTable {

	public ExhibitorTable(SQLiteDatabase db) {
		super(db, "exhibitors");
	}
}
