/*
 * Rebuilds the user's calendar file in one pass. Run reads every agenda row in date and start
 * order, keeps only sessions with a schedule row in the profile, and adds one event for each. It
 * then writes the whole text at once, so each run replaces the last file.
 */
package com.norbera.common;

import android.content.Context;
import android.database.Cursor;

import com.norbera.common.Data.AgendaData;
import com.norbera.common.Util.LogUtil;

import java.io.FileWriter;

/**
 * Keeps the calendar file of the user's schedule: Run writes every session scheduled in the
 * profile (agenda/schedule/<id>) to the event's local schedule.ics, in the event's time zone.
 */
public class RemoteScheduleManager {

	private static final String TAG = "RemoteScheduleManager";

	private Context mContext;

	public RemoteScheduleManager(Context context) {
		mContext = context;
	}

	public void Run() {
		AgendaTable table = (AgendaTable)ApplicationData.GetTable(mContext, "agenda");
		UserProfile profile = ApplicationData.GetUserProfile(mContext);
		// The event's zone setting goes into each time field, e.g. EP_TIMEZONE "Europe/Paris"
		// gives ";TZID=Europe/Paris:".
		String zone = ";TZID=" + ApplicationData.GetDefine(mContext, "EP_TIMEZONE") + ":";
		StringBuilder ics = new StringBuilder("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//NorbeRa//"
				+ ApplicationData.GetCurrentConfid(mContext) + "//EN\r\n");
		// The ORDER BY puts the events into the file in time order.
		Cursor cursor = table.mDb.rawQuery("SELECT * FROM agenda ORDER BY date, start", null);
		try {
			while (cursor.moveToNext()) {
				AgendaData session = new AgendaData();
				session.Fill(cursor);
				if (!profile.ItemExists(mContext, "agenda", "schedule", session.GetId()))
					continue;
				// A YYYY-MM-DD date becomes "YYYYMMDDT", and an HH:MM time becomes "HHMM00",
				// giving local times tied to TZID.
				String day = session.GetDate().replace("-", "") + "T";
				ics.append("BEGIN:VEVENT\r\nUID:" + session.GetId() + "@" + ApplicationData.GetCurrentConfid(mContext)
						+ "\r\nDTSTART" + zone + day + session.GetStart().replace(":", "") + "00"
						+ "\r\nDTEND" + zone + day + session.GetStop().replace(":", "") + "00"
						+ "\r\nSUMMARY:" + Text(session.GetTitle()) + "\r\nLOCATION:" + Text(session.GetLocation())
						+ "\r\nEND:VEVENT\r\n");
			}
		} finally {
			// The cursor is closed even when Fill or the profile lookup throws.
			cursor.close();
		}
		ics.append("END:VCALENDAR\r\n");
		try {
			FileWriter out = new FileWriter(ApplicationData.GetLocalPath(mContext, "schedule.ics"));
			out.write(ics.toString());
			out.close();
		} catch (Exception e) {
			LogUtil.e(TAG, "Unable to write schedule.ics: " + e.getLocalizedMessage());
		}
	}

	// iCalendar text: backslash, comma, semicolon and line breaks escaped
	private static String Text(String text) {
		// Backslash is escaped first so the backslashes added for the other characters aren't
		// doubled; "A, B" becomes "A\, B".
		return text.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;").replace("\n", "\\n");
	}
}
