/*
 * Passes messages to setInfo on the main thread, so subclasses can touch views whichever thread
 * sent them.
 */
package com.gs.AsyncTask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;

/**
 * Hands the messages of AsyTask and of worker and timer threads to setInfo on the main thread:
 * the request number (what), the result map (obj) and arg1 as text.
 */
public class AsyTaskHandler extends Handler {

	private Context context;

	public AsyTaskHandler(Context context) {
		// Bound to the main looper, not to the looper of the creating thread.
		super(Looper.getMainLooper());
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// msg.obj must be a Map or null; an arg1 of 7 arrives as "7".
		setInfo(context, (Map<String, Object>) msg.obj, String.valueOf(msg.arg1), msg.what);
	}

	/** Updates the screen; does nothing unless overridden. */
	public void setInfo(Context context, Map<String, Object> map, String ddinfo, int number) {
	}
}
