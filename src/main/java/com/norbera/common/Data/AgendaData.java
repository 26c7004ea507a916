package com.norbera.common.Data;

/**
 * One agenda session. date is yyyy-MM-dd, start and stop are HH:mm; speakers, orgs and media
 * hold comma separated ids. A subsession names its session in parentid.
 */
public class AgendaData extends TableData {

	public AgendaData() {
	}

	public String GetDate() {
		return Get("date");
	}

	public String GetTitle() {
		return Get("title");
	}

	public String GetParentId() {
		return Get("parentid");
	}

	public String GetCategory() {
		return Get("category");
	}

	public String GetStart() {
		return Get("start");
	}

	public String GetStop() {
		return Get("stop");
	}

	/** Start as minutes of the day, e.g. "09:30" gives 570; no time gives 0. */
	public int GetStartInt() {
		return Minutes(GetStart());
	}

	public int GetStopInt() {
		return Minutes(GetStop());
	}

	public String GetLocation() {
		return Get("location");
	}

	public String GetSessionNum() {
		return Get("sessionnum");
	}

	public String GetDesc() {
		return Get("description");
	}

	public int GetNumSpeaker() {
		return Count("speakers");
	}

	public String GetSpeaker() {
		return Get("speakers");
	}

	public int GetNumOrg() {
		return Count("orgs");
	}

	public String GetOrg() {
		return Get("orgs");
	}

	public int GetNumMedia() {
		return Count("media");
	}

	public String GetMedia() {
		return Get("media");
	}

	/** Set only when the record was read with its subsession count (AgendaTable.GetTableData). */
	public int GetNumSubSession() {
		String num = Get("numsubsession");
		return num.length() == 0 ? 0 : Integer.parseInt(num);
	}

	private static int Minutes(String time) {
		String[] parts = time.split(":");
		if (parts.length < 2)
			return 0;
		return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
	}
}
