package com.norbera.common;

/** Calendar (iCalendar) export of the user's schedule; RemoteScheduleManager writes it. */
public class IcsManager {

	/** Takes the export's news; the export has none to give yet. */
	public interface IcsManagerHandler {
	}
}
