/*
 * Keeps at most one progress dialog in a static field, which holds the dialog's context until hide
 * runs or the next show replaces it.
 */
package com.gs.util;

import android.app.ProgressDialog;
import android.content.Context;

/** The one progress dialog of the app: showing a new one closes the one before. */
public class ProgressUtil {

	private static ProgressDialog dialog;

	public static void show(Context context, int messageId) {
		show(context, context.getString(messageId));
	}

	public static void show(Context context, String message) {
		// Dismissing first keeps an older dialog from staying on screen once the field no longer
		// points to it.
		hide();
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		// A dialog the user cancels stays in the field until the next show or hide.
		dialog.setCancelable(true);
		try {
			dialog.show();
		} catch (RuntimeException e) {
			// The window of a finished activity can no longer show a dialog.
			dialog = null;
		}
	}

	public static void hide() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				// Its window is already gone.
			}
			dialog = null;
		}
	}
}
