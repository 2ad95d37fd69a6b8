/* Stand-in for the Getui push SDK (com.igexin.sdk), which is not served: makes a stable client id and broadcasts it to the app. */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushManager {

	private static final String PREFS = "igexin_stub";
	private static final PushManager INSTANCE = new PushManager();

	private volatile int heartbeatInterval;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Posts to the main looper the broadcast the push service sends with the client id: action
	 * "com.igexin.sdk.action." + the PUSH_APPID meta-data (or the package name), extras
	 * action = 10002 and clientid.
	 */
	public void initialize(Context context) {
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String clientId;
		synchronized (this) {
			clientId = prefs.getString("clientid", null);
			if (clientId == null) {
				// The client id is made here from a random UUID and kept in the app's preferences;
				// the Getui service gets it from its server.
				clientId = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString("clientid", clientId).commit();
			}
		}
		final Intent intent = new Intent("com.igexin.sdk.action." + appId(app));
		intent.setPackage(app.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				app.sendBroadcast(intent);
			}
		});
	}

	public void setHeartbeatInterval(Context context, int interval) {
		// Only stored, never read here; Getui uses it for the push connection's heartbeat.
		heartbeatInterval = interval;
	}

	private static String appId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("PUSH_APPID") != null) {
				return String.valueOf(info.metaData.get("PUSH_APPID"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// fall back to the package name
		}
		return context.getPackageName();
	}
}
