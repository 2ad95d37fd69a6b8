/* Stand-in for the Umeng analytics SDK (com.umeng.analytics), which is not served: logs page and session events, keeps nothing. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onPageStart(String page) {
		Log.i(TAG, "page start: " + page);
	}

	public static void onPageEnd(String page) {
		Log.i(TAG, "page end: " + page);
	}

	public static void onResume(Context context) {
		// Only logs; Umeng records the session and sends it to its servers.
		Log.i(TAG, "resume: " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause: " + context.getClass().getName());
	}
}
