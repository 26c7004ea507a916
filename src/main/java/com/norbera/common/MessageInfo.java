package com.norbera.common;

/** One message or comment as a message row shows it. */
public class MessageInfo {

	String mMsg = "";
	String mName = "";
	String mFirst = "";
	String mLast = "";
	int mTs = 0;

	public MessageInfo() {
	}

	/**
	 * ts is the time in seconds since 1970 (0 for none). icon, index and the four flags are not
	 * shown by the message rows of this app.
	 */
	public void Init(String msg, String name, String first, String last, String icon, int ts, int index, boolean b1, boolean bInvert, boolean b3, boolean b4) {
		mMsg = msg;
		mName = name;
		mFirst = first;
		mLast = last;
		mTs = ts;
	}
}
