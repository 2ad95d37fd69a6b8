/*
 * Small JPush helpers: a network check delegated to GetNetWork and a pattern test for alias and
 * tag strings.
 */
package com.gs.jpush;

import android.content.Context;

import com.gs.util.GetNetWork;

import java.util.regex.Pattern;

/** Helpers for the JPush alias. */
public class ExampleUtil {

	/**
	 * matches() needs the whole string to fit, so a single space or a 41st character makes the
	 * string invalid.
	 */
	private static final Pattern ALIAS = Pattern.compile("[0-9A-Za-z_@!#$&*+=.|\\u4e00-\\u9fa5]{1,40}");

	public static boolean isConnected(Context context) {
		return GetNetWork.getDecideNetwork(context);
	}

	/** An alias or tag: 1 to 40 letters, digits, Chinese characters or _@!#$&*+=.| */
	public static boolean isValidTagAndAlias(String s) {
		return s != null && ALIAS.matcher(s).matches();
	}
}
