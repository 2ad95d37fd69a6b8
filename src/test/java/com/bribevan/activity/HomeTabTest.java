/*
 * Drives HomeTab under Robolectric against a StubServer that is started before each test and
 * stopped after it, with the stored server address set to Ui.SERVER. One test starts HomeTab with
 * the firstGo extra and checks that the extra reaches the embedded map tab. After two seconds of
 * main-looper time that tab shows its update dialog, because the server's app_version row was
 * raised. The other test selects tabs through the currentIndex extra, a later new intent and
 * touches on the static tab bar, checking both the embedded activity and mActiveTab.
 */
package com.bribevan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.gs.util.UtilTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.StubServer;
import support.Idle;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		// Stored before any activity is built, so requests made during setup already see this
		// address.
		UtilTool.storeString(RuntimeEnvironment.getApplication(), MapApps.IP_URL, Ui.SERVER);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void firstGoReachesTheMapTabWhichChecksForAnUpdate() throws Exception {
		// Raising versionCode in the server's table is what leads the map tab to the update dialog
		// awaited at the end.
		server.db().update("update app_version set versionCode = '2'");
		// commit() writes synchronously, so the project key is in IP_Info before HomeTab is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("IP_Info", Context.MODE_PRIVATE).edit()
				.putString("project", "SOUBAODITU_BCJBLMJ").commit();
		HomeTab home = Robolectric.buildActivity(HomeTab.class, new Intent().putExtra("firstGo", "true")).setup().get();
		// "0" is the id of the map tab in HomeTab's local activity manager; the cast fails if
		// another activity is registered under it.
		MapLabel map = (MapLabel) home.getLocalActivityManager().getActivity("0");
		assertEquals("true", map.getIntent().getStringExtra("firstGo"));
		// Advances the paused main looper's clock by two seconds so delayed posts run; Idle.until
		// then polls for the dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Idle.until(() -> Ui.shown("软件更新"));
	}

	@Test
	public void currentIndexAndATapOnTheBarSwitchTheTab() {
		Intent start = new Intent().putExtra("currentIndex", 3);
		ActivityController<HomeTab> controller = Robolectric.buildActivity(HomeTab.class, start).setup();
		assertEquals(MySelfActivity.class, current(controller.get()));
		// HomeTab.tab is static, so it reflects the bar of the most recently created HomeTab.
		assertEquals(3, HomeTab.tab.mActiveTab);

		// newIntent reaches the same instance, so this switch from tab 3 to tab 2 comes from the
		// activity's new-intent handling, not from onCreate.
		controller.newIntent(new Intent(controller.get(), HomeTab.class).putExtra("currentIndex", 2));
		assertEquals(DingDan.class, current(controller.get()));
		assertEquals(2, HomeTab.tab.mActiveTab);

		float x = HomeTab.tab.getWidth() * 1.5f / 4; // the middle of the second of four tabs
		// With a bar 1080 px wide each tab is 270 px, and x = 1080 * 1.5 / 4 = 405 falls in the
		// second tab, index 1.
		HomeTab.tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		assertEquals(DataListPage.class, current(controller.get()));
		assertEquals(1, HomeTab.tab.mActiveTab);

		// A bar whose width four doesn't divide: its last pixel is the last tab's.
		HomeTab.tab.layout(0, 0, 1083, HomeTab.tab.getHeight());
		// 1082 / (1083 / 4) = 1082 / 270 would give 4, one past the last index; the assertion
		// requires this last pixel to select tab 3.
		HomeTab.tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1082, 5, 0));
		assertEquals(MySelfActivity.class, current(controller.get()));
	}

	/**
	 * The class of the activity HomeTab currently shows, which is how each assertion identifies
	 * the selected tab.
	 */
	private static Class<?> current(HomeTab home) {
		return home.getLocalActivityManager().getCurrentActivity().getClass();
	}
}
