/*
 * Copies the event-find screen's layout and view resource IDs into public static int fields.
 */
package com.norbera.epbaseinfo;

public class ResHelper {
	static public int LAYOUT_ACTIVITY_EVENT_FIND = R.layout.activity_event_find;
	static public int ID_TITLE = R.id.title;
	static public int ID_INPUT_TEXT = R.id.input_text;
	static public int ID_FIND_EVENT_BUTTON = R.id.find_event_button;
}
