/*
 * Reports whether external storage is mounted and whether its root folder is readable.
 */
package com.gs.util;

import android.os.Environment;

/** State of the external storage (the SD card). */
public class SDCardUtil {

	/** True when the card is mounted. */
	public static boolean checkSDCardPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** True when the card's folder can be read. */
	public static boolean checkSDCardRead() {
		return Environment.getExternalStorageDirectory().canRead();
	}
}
