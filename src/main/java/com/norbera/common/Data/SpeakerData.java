/*
 * Gives a speaker record's name parts, title, org and image by column; a missing column reads as
 * empty.
 */
package com.norbera.common.Data;

public class SpeakerData extends TableData {

	public SpeakerData() {
	}

	public String GetFirst() {
		return Get("first");
	}

	public String GetLast() {
		return Get("last");
	}

	public String GetTitle() {
		return Get("title");
	}

	public String GetOrg() {
		return Get("org");
	}

	public String GetImage() {
		return Get("image");
	}
}
