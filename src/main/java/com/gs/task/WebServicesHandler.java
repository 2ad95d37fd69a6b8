/*
 * Base class for call callbacks. Each callback has an empty body, so subclasses override only the
 * cases they need. CurrencyTask writes connMap before the callback and reads isHide after it.
 */
package com.gs.task;

import android.content.Context;

import java.util.Map;

/**
 * Receives the outcome of a {@link CurrencyTask}: exactly one of the four callbacks runs on the
 * main thread, with the task's own Context.
 */
public abstract class WebServicesHandler {

	/** When true the task hides the shared progress dialog after the callback. */
	public boolean isHide = true;

	/** The result map of the call being answered. */
	public Map<String, Object> connMap;

	public WebServicesHandler(Context context) {
	}

	/** The call answered rows: connMap.get("connList") is a List of Map rows. */
	public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
	}

	/** The call answered no rows. */
	public void noInfos(Context context, String methodName) {
	}

	/** There is no network, or the server could not be reached. */
	public void netWorkError(Context context, String methodName) {
	}

	/** The server reported an error, or its answer could not be read. */
	public void getDataError(Context context, String methodName) {
	}
}
