/*
 * Formats the current time as text.
 */
package com.gs.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 日期文字 */
public class DateFormatUtil {

	/** 现在的时间，数字格式，如 2015-06-01 08:30:00 */
	public static String getCurrentDateEN() {
		// Locale.US keeps ASCII digits whatever the device locale; the time zone is the device's.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
