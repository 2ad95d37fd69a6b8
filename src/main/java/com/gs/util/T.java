/*
 * Holds the blank-text test used throughout the app.
 */
package com.gs.util;

/** Text checks. */
public class T {

	/** True for null, "" or only whitespace. */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
