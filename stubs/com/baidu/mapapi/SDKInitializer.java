/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: nothing to load, so initialisation only logs. */
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

public class SDKInitializer {

	public static void initialize(Context context) {
		Log.i("SDKInitializer", "Baidu map stand-in initialised for " + context.getPackageName());
	}
}
