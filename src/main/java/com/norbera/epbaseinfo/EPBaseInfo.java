/*
 * Supplies fixed app identifier strings through two static getters.
 */
package com.norbera.epbaseinfo;

public class EPBaseInfo {
	public static String GetAppAuthId() {
		return "YOUR_APP_AUTH_ID";
	}

	public static String GetAppConfid() {
		return "SWE16";
	}
}
