/* Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which is not served: reads the device token kept by XGPushManager. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	static final String PREFS = "xg_stub";
	static final String TOKEN = "token";

	/** The token of the last finished registration, or null before the first one finished. */
	public static String getToken(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(TOKEN, null);
	}
}
