/*
 * Static helpers for screen tests. They read and set TextView text by view id, and they use Idle
 * to run the main looper until a toast with a given text appears or an activity has been started.
 * shown() scans every dialog Robolectric has recorded for an alert dialog with a given title.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What screen tests do with views, toasts, dialogs and started activities. */
public final class Ui {

	/** The server address the splash screen stores as IP_URL. */
	public static final String SERVER = "http://www.app-server.example/gsmobile/MobileCommonServlet?";

	private Ui() {
	}

	/**
	 * Throws ClassCastException when the view is not a TextView and NullPointerException when no
	 * view has the id.
	 */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Waits for this toast. */
	public static void toast(String text) {
		Idle.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the next activity started. */
	public static Intent started() {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda hand the polled intent out; getNextStartedActivity
		// removes the intent it returns, so repeated calls give started activities in order.
		Idle.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Whether an alert dialog with this title has been shown. */
	public static boolean shown(String title) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// String.valueOf turns a missing title into the text "null", so an untitled dialog
			// matches only that string; only android.app.AlertDialog instances are looked at.
			if (dialog instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
				return true;
			}
		}
		return false;
	}
}
