/*
 * Drives Splashy_New against an in-process server and checks where each start leads. Each test
 * starts a fresh server before it and stops it after. afterTimer advances the main looper past the
 * splash timer and takes the activity that was started. The first test relies on call order within
 * one test: shared preferences written by the first launch (guide seen) decide where the later
 * launches go. Other tests check the offline prompt, clearing the remembered login, and the token
 * round trip with XG push.
 */
package com.bribevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gs.util.UtilTool;
import com.tencent.android.tpush.XGPushConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;
import support.Idle;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class Splashy_NewTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	/**
	 * A new server for every test, so data written to its database by one test never reaches the
	 * next.
	 */
	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theFirstStartGoesThroughTheGuideToHomeTabLaterOnesGoStraightThere() {
		// setup() runs create, start and resume, so the splash screen begins its server request
		// and its timer here.
		Splashy_New splash = Robolectric.buildActivity(Splashy_New.class).setup().get();
		// pushmarker becomes "1" only once the server's settings have been stored, so the next
		// assertion does not run before they arrive.
		Idle.until(() -> "1".equals(UtilTool.getString(app, "pushmarker")));
		assertEquals("SOUBAODITU_BCJBLMJ", app.getSharedPreferences("IP_Info", Context.MODE_PRIVATE).getString("project", null));
		// This first launch has not yet recorded the guide, so the timer opens GuideActivity
		// rather than HomeTab.
		Intent guide = afterTimer();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The guide: three pages, the last one's text opens HomeTab.
		GuideActivity pages = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		ViewPager pager = pages.findViewById(R.id.guide_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Page indexes start at 0, so 2 is the last of the 3 pages; idling lets the pager settle
		// before the click.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		pages.findViewById(R.id.click_text).performClick();
		assertEquals(HomeTab.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(pages.isFinishing());

		// The guide has now been passed through once, so this second launch's timer goes straight
		// to HomeTab.
		Robolectric.buildActivity(Splashy_New.class).setup();
		Intent home = afterTimer();
		assertEquals(HomeTab.class.getName(), home.getComponent().getClassName());
		assertEquals("true", home.getStringExtra("firstGo"));
		assertEquals("ISALL", home.getAction());

		// 进入 opens HomeTab before the timer does.
		View enter = Robolectric.buildActivity(Splashy_New.class).setup().get().findViewById(R.id.go_in_app);
		assertTrue(enter.isShown());
		enter.performClick();
		assertEquals("true", shadowOf(app).getNextStartedActivity().getStringExtra("login_flag"));
	}

	@Test
	public void offlineItOpensTheNetworkPrompt() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the splash screen opens NetworkPromptActivity at once, and no
		// timer has to run.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(Splashy_New.class).setup();
		Intent prompt = shadowOf(app).getNextStartedActivity();
		assertEquals(NetworkPromptActivity.class.getName(), prompt.getComponent().getClassName());
		NetworkPromptActivity screen = Robolectric.buildActivity(NetworkPromptActivity.class, prompt).setup().get();
		assertEquals("网络提示", Ui.text(screen, R.id.maintop_title));
	}

	@Test
	public void theUserIsLoggedOutUnlessTheLoginIsRemembered() {
		UtilTool.storeUser(app, "USER_NAME", "buyer1");
		UtilTool.storeUser(app, "USER_ID", "1");
		Robolectric.buildActivity(Splashy_New.class).setup();
		// Without dlCboxIfChecked the launch clears USER_ID but keeps USER_NAME.
		assertEquals("", UtilTool.getUserStr(app, "USER_ID"));
		assertEquals("buyer1", UtilTool.getUserStr(app, "USER_NAME"));

		// USER_ID is stored again because the first launch cleared it; with dlCboxIfChecked "true"
		// the second launch must leave it as it is.
		UtilTool.storeUser(app, "USER_ID", "1");
		UtilTool.storeUser(app, "dlCboxIfChecked", "true");
		Robolectric.buildActivity(Splashy_New.class).setup();
		assertEquals("1", UtilTool.getUserStr(app, "USER_ID"));
	}

	@Test
	public void withXgTheTokenIsStoredAndSentOnceTheRegistrationFinishes() throws Exception {
		// The server's push setting is changed before any activity starts, so the splash screen
		// reads the new value.
		server.db().update("update app_settings set push = '3'");
		shadowOf(Looper.getMainLooper()).idle();
		app.getSharedPreferences("xg_stub", Context.MODE_PRIVATE).edit().clear().commit(); // a new device: no XG token yet
		UtilTool.storeUser(app, "USER_ID", "1");
		UtilTool.storeUser(app, "dlCboxIfChecked", "true");
		Robolectric.buildActivity(Splashy_New.class).setup();
		// Waits for both sides: XG must hand out a token, and the app must copy it under
		// Splashy_New_Token.
		Idle.until(() -> XGPushConfig.getToken(app) != null && !"".equals(UtilTool.getString(app, "Splashy_New_Token")));
		assertEquals(XGPushConfig.getToken(app), UtilTool.getString(app, "Splashy_New_Token"));
		// Sending is asynchronous, so the test polls the server's users row until a token appears
		// there.
		Idle.until(() -> sentToken() != null);
		assertEquals(XGPushConfig.getToken(app), sentToken());
	}

	/**
	 * Gives null until the server has stored a token for user 1; the SQLException is rethrown
	 * unchecked so callers need no try block.
	 */
	private String sentToken() {
		try {
			return server.db().value("select token from users where USER_ID = 1");
		} catch (java.sql.SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs past the splash timer and gives the activity it opens. */
	private Intent afterTimer() {
		// Four seconds are enough to pass the 3 s splash timer; getNextStartedActivity then takes
		// the oldest started intent that has not yet been read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		return shadowOf(app).getNextStartedActivity();
	}
}
