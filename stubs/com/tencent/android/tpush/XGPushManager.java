/* Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which is not served: makes a stable device token, no server. */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;

public class XGPushManager {

	private static String pendingToken;

	/**
	 * Posts the registration to the main looper: there the token (40 hex characters, the same on
	 * every registration) is stored for XGPushConfig.getToken and passed to onSuccess(token, 0).
	 */
	public static void registerPush(Context context, final XGIOperateCallback callback) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		final SharedPreferences prefs = app.getSharedPreferences(XGPushConfig.PREFS, Context.MODE_PRIVATE);
		final String token;
		synchronized (XGPushManager.class) {
			String stored = prefs.getString(XGPushConfig.TOKEN, null);
			if (stored != null) {
				pendingToken = stored;
			} else if (pendingToken == null) {
				pendingToken = newToken();
			}
			token = pendingToken;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				prefs.edit().putString(XGPushConfig.TOKEN, token).commit();
				if (callback != null) {
					// Always succeeds with a locally made token and never calls onFail; the XG SDK
					// gets the token from its server and can fail.
					callback.onSuccess(token, 0);
				}
			}
		});
	}

	private static String newToken() {
		byte[] bytes = new byte[20];
		new SecureRandom().nextBytes(bytes);
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
