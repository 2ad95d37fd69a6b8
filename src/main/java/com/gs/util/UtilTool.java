/*
 * Wraps SharedPreferences access for two files, with store and read helpers that all go through
 * store() and read(). Also hides the soft keyboard, starts a location fix and reads Java objects
 * kept as Base64 text.
 */
package com.gs.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gs.baidu.util.BaiduServiceUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Stored values. The logged-in user's values live in the prefs file "user_info" (logging out
 * clears that file); everything else lives in "app_info". Reads give "" for a missing key.
 */
public class UtilTool {

	public static final String USER_FILE = "user_info";
	public static final String APP_FILE = "app_info";

	public static void storeUser(Context context, String key, String value) {
		store(context, USER_FILE, key, value);
	}

	public static String getUserStr(Context context, String key) {
		return read(context, USER_FILE, key);
	}

	public static void storeString(Context context, String key, String value) {
		store(context, APP_FILE, key, value);
	}

	public static String getString(Context context, String key) {
		return read(context, APP_FILE, key);
	}

	public static void hiddeSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The token must belong to a view in the focused window; a detached view has a null token
		// and nothing is hidden.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Starts a location fix with BaiduServiceUtil ("once", the only mode the app uses: one fix,
	 * then the client stops). The fix is stored as G_longitude, G_latitude, G_address and the
	 * area ids; without one the retry dialog shows.
	 */
	public static void initGPS(String mode, Context context, Application app) {
		new BaiduServiceUtil(context, app).startBaiduService();
	}

	/**
	 * A value kept in the prefs file {@code file}: type 1 an object, stored as its Java
	 * serialisation in Base64 (null when there is none or it cannot be read); any other type the
	 * text ("" when missing).
	 */
	public static Object getInfoFromShare(Context context, String file, String key, int type) {
		String value = read(context, file, key);
		// Any type other than 1 returns the raw text, which may be "".
		if (type != 1) {
			return value;
		}
		if ("".equals(value)) {
			return null;
		}
		try {
			// Malformed Base64 makes decode throw IllegalArgumentException, which is caught below.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
			return null;
		}
	}

	private static void store(Context context, String file, String key, String value) {
		// commit writes synchronously and blocks the calling thread until the value is on disk.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	private static String read(Context context, String file, String key) {
		SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		String value = prefs.getString(key, "");
		// Keeps the never-null result that callers rely on when they check length or compare with
		// "".
		return value == null ? "" : value;
	}
}
