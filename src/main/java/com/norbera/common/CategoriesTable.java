package com.norbera.common;

import android.database.sqlite.SQLiteDatabase;

import com.norbera.common.Data.CategoriesData;

public class CategoriesTable extends EPTable {

	public CategoriesTable(SQLiteDatabase db) {
		super(db, "categories");
	}

	/** A session names its category by title (the banner shows it) or by id. */
	public boolean GetTableData(String id, CategoriesData data) {
		return GetRecord("SELECT * FROM categories WHERE id = ? OR title = ?", new String[] { id, id }, data);
	}
}
