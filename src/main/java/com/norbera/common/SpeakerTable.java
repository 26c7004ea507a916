/*
 * Speakers table access, turning a session's ordered speaker ids into one readable line of names.
 */
package com.norbera.common;

import android.database.sqlite.SQLiteDatabase;

import com.norbera.common.Data.AgendaData;
import com.norbera.common.Data.SpeakerData;
import com.norbera.common.Data.TableData;

import java.util.ArrayList;

public class SpeakerTable extends EPTable {

	public SpeakerTable(SQLiteDatabase db) {
		super(db, "speakers");
	}

	/** The session's speakers as "First Last, First Last", in the session's order. */
	public String GetSpeakersStringForSession(AgendaData agenda) {
		// One empty SpeakerData per speaker id; GetListFromOrderedIds fills these and returns how
		// many it filled.
		ArrayList<TableData> list = new ArrayList<TableData>();
		for (int i = 0; i < agenda.GetNumSpeaker(); i++)
			list.add(new SpeakerData());
		int num = GetListFromOrderedIds(agenda.GetSpeaker(), list, false);
		String names = "";
		for (int i = 0; i < num; i++) {
			SpeakerData speaker = (SpeakerData)list.get(i);
			// trim keeps a speaker with no first or last name from leaving a stray space.
			names += (i > 0 ? ", " : "") + (speaker.GetFirst() + " " + speaker.GetLast()).trim();
		}
		return names;
	}
}
