package com.bribevan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
		UtilTool.storeString(RuntimeEnvironment.getApplication(), MapApps.IP_URL, Ui.SERVER);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void firstGoReachesTheMapTabWhichChecksForAnUpdate() throws Exception {
		server.db().update("update app_version set versionCode = '2'");
		RuntimeEnvironment.getApplication().getSharedPreferences("IP_Info", 0).edit()
				.putString("project", "SOUBAODITU_BCJBLMJ").commit();
		HomeTab home = Robolectric.buildActivity(HomeTab.class, new Intent().putExtra("firstGo", "true")).setup().get();
		MapLabel map = (MapLabel) home.getLocalActivityManager().getActivity("0");
		assertEquals("true", map.getIntent().getStringExtra("firstGo"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Idle.until(() -> Ui.shown("软件更新"));
	}

	@Test
	public void aTapOnTheBarAndCurrentIndexSwitchTheTab() {
		Intent start = new Intent().putExtra("currentIndex", 0);
		ActivityController<HomeTab> controller = Robolectric.buildActivity(HomeTab.class, start).setup();
		assertEquals(MapLabel.class, controller.get().getLocalActivityManager().getCurrentActivity().getClass());
		// A second screen stands for the tabs that join at the merge.
		HomeTab.host.addTab(HomeTab.host.newTabSpec("x").setIndicator("x")
				.setContent(new Intent(controller.get(), NetworkPromptActivity.class)));
		HomeTab.host.setCurrentTab(1);
		assertEquals(1, HomeTab.tab.mActiveTab);

		controller.newIntent(new Intent(controller.get(), HomeTab.class).putExtra("currentIndex", 0));
		assertEquals(0, HomeTab.host.getCurrentTab());
		assertEquals(0, HomeTab.tab.mActiveTab);

		HomeTab.host.setCurrentTab(1);
		HomeTab.tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(0, HomeTab.host.getCurrentTab());
	}
}
