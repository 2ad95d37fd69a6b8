/* Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which is not served: logs with android.util.Log. */
package com.tencent.android.tpush.logging;

import android.util.Log;

public class TLog {

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
