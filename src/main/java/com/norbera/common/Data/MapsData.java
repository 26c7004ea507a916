/*
 * A map record; its id and row filling come from TableData.
 */
package com.norbera.common.Data;

public class MapsData extends TableData {

	public MapsData() {
	}
}
