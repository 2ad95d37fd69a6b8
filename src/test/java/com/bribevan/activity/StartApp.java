/*
 * Launches the app the way a device would and prints the screen that ends up showing. It starts
 * the server, launches Splashy_New, waits until the server's settings are stored, runs the splash
 * timer out, then builds the last activity that was started. After letting that screen's own
 * requests finish, it walks the view tree and prints the visible texts and named pictures.
 */
package com.bribevan.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.util.UtilTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;
import support.Idle;

/**
 * Not a test: starts the app the way its host would and prints what shows. It starts the stub
 * server in-process, starts Splashy_New, runs past its 3 s timer, opens the screen the splash
 * screen starts and prints its name and visible texts (pictures by their view's name). Run it
 * with (README "Start the app"):
 * mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@SuppressWarnings("unchecked")
	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			Robolectric.buildActivity(Splashy_New.class).setup();
			// The server's settings (getDBType) arrive, then the splash timer runs out.
			Idle.until(() -> !"".equals(UtilTool.getString(app, "pushmarker")));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			Intent next = null;
			// Drains every started intent and keeps the last one, which is the screen the splash
			// sequence ended on.
			for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
				next = started;
			}
			// The class name in the intent is loaded by reflection so it can be built like any
			// activity; the unchecked cast is the reason for the annotation above.
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(screen, next).setup().get();
			// Lets the screen's own server calls answer.
			for (int i = 0; i < 100; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			System.out.println("Screen: " + screen.getSimpleName());
			print(activity.getWindow().getDecorView());
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			}
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks the tree depth first, so the output follows the layout order of the views.
	 */
	private static void print(View view) {
		// Shown and inside the screen (a pager's next page is laid out beside it).
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		// getResourceEntryName needs a real id, so pictures without an id are left out.
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.getId() != View.NO_ID) {
			// A picture (the guide's pages are pictures): its view's name.
			System.out.println("  [picture " + view.getResources().getResourceEntryName(view.getId()) + "]");
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Falls back to the hint when the text is empty, so empty input fields still show
			// their prompt.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				System.out.println("  " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
