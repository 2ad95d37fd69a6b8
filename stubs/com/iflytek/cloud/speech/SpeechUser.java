/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud.speech), which is not served: a login that always succeeds, no server. */
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUser {

	private static final SpeechUser USER = new SpeechUser();

	public static SpeechUser getUser() {
		return USER;
	}

	/** Answers onCompleted(null) on the main looper. */
	public void login(Context context, String user, String pwd, String params, final SpeechListener listener) {
		if (listener == null) {
			return;
		}
		// User, password and params are neither read nor checked, so any account logs in. The
		// iFlytek login sends them to its server and can fail.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCompleted(null);
			}
		});
	}
}
