/*
 * Exposes an exhibitor record's name and booth columns, empty when missing.
 */
package com.norbera.common.Data;

public class ExhibitorData extends TableData {

	public ExhibitorData() {
	}

	public String GetName() {
		return Get("name");
	}

	public String GetBooth() {
		return Get("booth");
	}
}
