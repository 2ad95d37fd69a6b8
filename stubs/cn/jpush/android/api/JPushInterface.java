/* Stand-in for the JPush SDK (cn.jpush.android.api), which is not served: checks and keeps the alias in memory, no server. */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;
import java.util.regex.Pattern;

public class JPushInterface {

	private static final String TAG = "JPushInterface";
	private static final int NOT_INITIALISED = 6002;
	private static final int INVALID_ALIAS = 6003;
	private static final Pattern ALIAS = Pattern.compile("[\\p{L}\\p{N}_!@#$&*+=.|]{1,40}");

	private static volatile boolean debugMode;
	private static volatile boolean initialised;
	private static volatile String alias;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initialised = true;
		if (debugMode) {
			Log.d(TAG, "initialised for " + context.getPackageName());
		}
	}

	/**
	 * Answers on the main looper: 0 when init was called and the alias is 1 to 40 letters, digits
	 * or _!@#$&*+=.| (the alias is then kept), 6002 before init, 6003 for an invalid alias.
	 */
	public static void setAliasAndTags(Context context, final String newAlias, final Set<String> tags,
			final TagAliasCallback callback) {
		final int code;
		if (!initialised) {
			code = NOT_INITIALISED;
		} else if (newAlias == null || !ALIAS.matcher(newAlias).matches()) {
			code = INVALID_ALIAS;
		} else {
			code = 0;
			alias = newAlias;
		}
		if (debugMode) {
			Log.d(TAG, "setAliasAndTags " + newAlias + " -> " + code);
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(code, newAlias, tags);
				}
			});
		}
	}
}
