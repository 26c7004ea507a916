package com.norbera.common;

import android.database.sqlite.SQLiteDatabase;

import com.norbera.common.Data.MapsData;

public class MapsTable extends EPTable {

	public MapsTable(SQLiteDatabase db) {
		super(db, "maps");
	}

	/** The map that shows the location; false when no map has it. */
	public boolean GetTableData(String location, MapsData data) {
		return GetRecord("SELECT * FROM maps WHERE location = ?", new String[] { location }, data);
	}
}
