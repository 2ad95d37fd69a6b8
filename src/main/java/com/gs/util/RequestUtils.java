/*
 * Supplies a stable device identifier, preferring the system's ANDROID_ID and falling back to a
 * random UUID saved in the app_info prefs.
 */
package com.gs.util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/** Facts about this device. */
public class RequestUtils {

	/** The device id: ANDROID_ID, else an id made once and kept. Never null. */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			id = UtilTool.getString(context, "device_id");
			// getString gives "" rather than null for a missing key, so the first call makes and
			// stores a UUID and later calls reuse it.
			if (id.length() == 0) {
				id = UUID.randomUUID().toString();
				UtilTool.storeString(context, "device_id", id);
			}
		}
		return id;
	}
}
