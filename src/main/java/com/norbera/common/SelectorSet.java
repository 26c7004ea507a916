package com.norbera.common;

/** One condition on a table column: the column equals the value. */
public class SelectorSet {

	String mColumn;
	String mValue;

	public SelectorSet(String column, String value) {
		mColumn = column;
		mValue = value;
	}
}
