package com.norbera.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norbera.common.Data.AgendaData;
import com.norbera.common.Data.TableData;

import java.util.ArrayList;

/**
 * The agenda sessions. An override selector set, while set, restricts the lists: each of its
 * non-null selectors adds a condition.
 */
public class AgendaTable extends EPTable {

	private SelectorSet[] mOverrideSelectorSet = null;

	public AgendaTable(SQLiteDatabase db) {
		super(db, "agenda");
	}

	public boolean GetTableData(String tid, AgendaData data) {
		return GetTableData(tid, data, false);
	}

	/** With bSubSessionCount the record also carries its number of subsessions. */
	public boolean GetTableData(String tid, AgendaData data, boolean bSubSessionCount) {
		String count = bSubSessionCount ? ", (SELECT COUNT(*) FROM agenda s WHERE s.parentid = a.id) AS numsubsession" : "";
		return GetRecord("SELECT a.*" + count + " FROM agenda a WHERE a.id = ?", new String[] { tid }, data);
	}

	/** The entries of a comma separated list column of the session, e.g. its credit codes. */
	public void GetIndexList(String tid, String field, ArrayList<String> out) {
		Cursor cursor = mDb.rawQuery("SELECT * FROM agenda WHERE id = ?", new String[] { tid });
		try {
			int column = cursor.getColumnIndex(field);
			if (cursor.moveToFirst() && column >= 0 && cursor.getString(column) != null) {
				for (String entry : cursor.getString(column).split(","))
					out.add(entry.trim());
			}
		} finally {
			cursor.close();
		}
	}

	public void SetOverrideSelectorSet(SelectorSet[] selectorSet) {
		mOverrideSelectorSet = selectorSet;
	}

	public void ClearOverrideSelectorSet() {
		mOverrideSelectorSet = null;
	}

	@Override
	protected void Restrict(StringBuilder where, ArrayList<String> args) {
		if (mOverrideSelectorSet == null)
			return;
		for (SelectorSet selector : mOverrideSelectorSet) {
			if (selector != null) {
				where.append(" AND " + selector.mColumn + " = ?");
				args.add(selector.mValue);
			}
		}
	}

	/**
	 * Fills the entries of out with the session's subsessions by date and start, then by title
	 * (secondaryOrdering "title") or session number; out holds one entry per subsession (the
	 * count GetTableData gives). Returns their number.
	 */
	public int GetSubSessionList(String parentId, String secondaryOrdering, ArrayList<TableData> out) {
		String order = "date, start, " + (secondaryOrdering.equals("title") ? "title" : "sessionnum");
		return Fill(Query("parentid = ?", new String[] { parentId }, order), out);
	}

	/**
	 * Ids of the sessions on date that overlap start..stop (HH:mm), by start, then title or session
	 * number. Without bIncludeSubSessions no subsession is found: an override selector set for
	 * sessions without a parent is set, and stays set (the caller clears it). With it, a
	 * subsession is left out when it starts with its parent session. The last flag is not used.
	 */
	void SearchTimeFromIdsExcludeSubMatchingParentStart(String date, String start, String stop, boolean bIncludeSubSessions, boolean bOrderByTitle, ArrayList<String> out, boolean flag) {
		String selection = "date = ? AND start <= ? AND stop >= ?";
		if (bIncludeSubSessions)
			selection += " AND NOT EXISTS (SELECT 1 FROM agenda p WHERE p.id = agenda.parentid AND p.date = agenda.date AND p.start = agenda.start)";
		else
			SetOverrideSelectorSet(new SelectorSet[] { new SelectorSet("parentid", "") });
		Cursor cursor = Query(selection, new String[] { date, stop, start }, "start, " + (bOrderByTitle ? "title" : "sessionnum"));
		try {
			while (cursor.moveToNext())
				out.add(cursor.getString(cursor.getColumnIndexOrThrow("id")));
		} finally {
			cursor.close();
		}
	}

	private int Fill(Cursor cursor, ArrayList<TableData> out) {
		int num = 0;
		try {
			for (; num < out.size() && cursor.moveToNext(); num++)
				out.get(num).Fill(cursor);
		} finally {
			cursor.close();
		}
		return num;
	}
}
