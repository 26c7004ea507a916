package com.norbera.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norbera.common.Data.TableData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * One table of the event database (the .jet file in the event's local folder).
 */
public class EPTable {

	private static HashMap<String, EPTable> sTables = new HashMap<String, EPTable>();
	private static HashMap<String, SQLiteDatabase> sDatabases = new HashMap<String, SQLiteDatabase>();

	protected SQLiteDatabase mDb;
	protected String mTableName;

	public EPTable(SQLiteDatabase db, String tableName) {
		mDb = db;
		mTableName = tableName;
	}

	/**
	 * The table of the current event's database, one object per database file and table; null
	 * when the event folder holds no .jet file.
	 */
	static synchronized EPTable Open(Context context, String tableName) {
		String[] files = new File(ApplicationData.GetLocalPath(context, "")).list();
		String jet = null;
		if (files != null) {
			Arrays.sort(files);
			for (String file : files)
				if (file.endsWith(".jet"))
					jet = file;	// the last in name order, i.e. the newest version
		}
		if (jet == null)
			return null;
		String path = ApplicationData.GetLocalPath(context, jet);
		EPTable table = sTables.get(path + ":" + tableName);
		if (table == null) {
			SQLiteDatabase db = sDatabases.get(path);
			if (db == null) {
				db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
				sDatabases.put(path, db);
			}
			if (tableName.equals("agenda"))
				table = new AgendaTable(db);
			else if (tableName.equals("speakers"))
				table = new SpeakerTable(db);
			else if (tableName.equals("exhibitors"))
				table = new ExhibitorTable(db);
			else if (tableName.equals("media"))
				table = new MediaTable(db);
			else if (tableName.equals("maps"))
				table = new MapsTable(db);
			else if (tableName.equals("categories"))
				table = new CategoriesTable(db);
			else
				table = new EPTable(db, tableName);
			sTables.put(path + ":" + tableName, table);
		}
		return table;
	}

	/**
	 * The lists keep no where-in id restriction here (the list screens filter in their data
	 * sources), so there is nothing to clear.
	 */
	public void ClearWhereIn() {
	}

	/**
	 * Rows matching selection (may be null) and the table's restriction (see Restrict), in orderBy
	 * order. The caller closes the cursor.
	 */
	public Cursor Query(String selection, String[] args, String orderBy) {
		ArrayList<String> allArgs = new ArrayList<String>();
		StringBuilder where = new StringBuilder(selection == null ? "1" : "(" + selection + ")");
		if (args != null)
			allArgs.addAll(Arrays.asList(args));
		Restrict(where, allArgs);
		return mDb.query(mTableName, null, where.toString(), allArgs.toArray(new String[0]), null, null, orderBy);
	}

	/** Adds the table's list restriction to a selection: none here (AgendaTable has one). */
	protected void Restrict(StringBuilder where, ArrayList<String> args) {
	}

	/** Fills data with the first row of the query; false when there is none. */
	protected boolean GetRecord(String sql, String[] args, TableData data) {
		Cursor cursor = mDb.rawQuery(sql, args);
		try {
			if (!cursor.moveToFirst())
				return false;
			data.Fill(cursor);
			return true;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Fills the entries of out, in the order of the comma separated ids, with the records found;
	 * ids without a record are skipped, and entries beyond the ones found stay as they were.
	 * Returns the number of records found. out must hold an entry for each id.
	 */
	public int GetListFromOrderedIds(String ids, ArrayList<TableData> out, boolean flag) {
		int found = 0;
		for (String id : ids.split(",")) {
			if (id.trim().length() > 0 && found < out.size()
					&& GetRecord("SELECT * FROM " + mTableName + " WHERE id = ?", new String[] { id.trim() }, out.get(found)))
				found++;
		}
		return found;
	}
}
