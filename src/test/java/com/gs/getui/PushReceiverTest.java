/*
 * Tests PushReceiver by sending the broadcast the push service would send and observing what
 * follows. setUp starts the server, stores the server address and logs in user 1 of dept 101.
 * Helpers read the last spoken text, the last broadcast to the map and the token the server holds,
 * and the tests poll them with Idle.until because the receiver's work finishes asynchronously.
 */
package com.gs.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;

import com.bribevan.activity.DingDan;
import com.bribevan.activity.MapApps;
import com.gs.service.InitService;
import com.gs.util.UtilTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;
import support.Idle;

/** Getui broadcasts to PushReceiver, as the manifest registers it; buyer1 is logged in. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		// The server address is stored under MapApps.IP_URL, the key the receiver's requests are
		// built from.
		UtilTool.storeString(app, MapApps.IP_URL, "http://www.app-server.example/gsmobile/MobileCommonServlet?");
		UtilTool.storeUser(app, "USER_ID", "1");
		UtilTool.storeUser(app, "DEPT_ID", "101");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The message the push service would broadcast. */
	private void push(String json) {
		// The action, the 10001 code and the payload bytes match what PushReceiver reads, and the
		// JSON is sent as raw bytes.
		Intent intent = new Intent("com.igexin.sdk.action.bribevanpush");
		intent.putExtra("action", 10001);
		intent.putExtra("payload", json.getBytes());
		app.sendBroadcast(intent);
	}

	/**
	 * Null until some TextToSpeech has been created, so a poll made before the receiver speaks
	 * does not fail.
	 */
	private static String spoken() {
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		return tts == null ? null : shadowOf(tts).getLastSpokenText();
	}

	/** The last broadcast to the map. */
	private Intent toMap() {
		// Several broadcasts build up in one test, so the last matching one wins; it is null if
		// none was sent.
		Intent last = null;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("cn.maplabel.action.info".equals(sent.getAction())) {
				last = sent;
			}
		}
		return last;
	}

	private String token() {
		try {
			return server.db().value("select token from users where USER_ID = 1");
		} catch (java.sql.SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void newClientIdIsStoredSentAndStopsInitService() throws Exception {
		// pushmarker and isToken_NEW are set first so that InitService takes the path that
		// registers and sends a new client id.
		UtilTool.storeString(app, "pushmarker", "1");
		UtilTool.storeString(app, "isToken_NEW", "true");
		Robolectric.buildService(InitService.class).create().startCommand(0, 1);
		Idle.until(() -> !"".equals(UtilTool.getString(app, "Splashy_New_Token")));
		String cid = UtilTool.getString(app, "Splashy_New_Token");
		// The id is copied into a final local so the lambda can compare the server's token against
		// it.
		Idle.until(() -> cid.equals(token()));
		assertEquals(InitService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void successNotifiesBroadcastsTheOrderAndSpeaks() throws Exception {
		// The userid becomes the broadcast's shrid, and dingdanid and ddztid are joined into
		// orderids as "1,2".
		push("{\"status\":\"Success\",\"userid\":\"31\",\"title\":\"订单消息\",\"content\":\"您的订单已被接单\",\"dingdanid\":\"1\",\"ddztid\":\"2\"}");
		// The spoken text is a fixed phrase for Success, not the push's content.
		Idle.until(() -> toMap() != null && "商家已接单".equals(spoken()));
		Intent map = toMap();
		assertEquals("Success", map.getStringExtra("isSuccess"));
		assertEquals("31", map.getStringExtra("shrid"));
		// The list extra holds maps, so the cast is unchecked; n_latitude is expected to come from
		// the server's order data, not from the push.
		Map<String, Object> order = (Map<String, Object>) map.getParcelableArrayListExtra("list").get(0);
		assertEquals("1,2", order.get("orderids"));
		assertEquals("39.9810", order.get("n_latitude"));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals("订单消息", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(DingDan.class.getName(), open.getComponent().getClassName());
		// Opened from the notification, back closes DingDan.
		DingDan dd = Robolectric.buildActivity(DingDan.class, open).setup().get();
		dd.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(dd.isFinishing());
	}

	@Test
	public void tokenLogsTheUserOutLocally() {
		// A Token push logs out on the device only: a toast, longin_token_flag set to "true", and
		// USER_ID and DEPT_ID cleared.
		push("{\"status\":\"Token\",\"title\":\"账号提醒\",\"content\":\"账号在别处登录\"}");
		Idle.until(() -> "你的账号已在其他设备上登陆".equals(ShadowToast.getTextOfLatestToast()));
		Idle.until(() -> "true".equals(UtilTool.getString(app, "longin_token_flag")));
		assertEquals("", UtilTool.getUserStr(app, "USER_ID"));
		assertEquals("", UtilTool.getUserStr(app, "DEPT_ID"));
	}

	@Test
	public void finishAndFailedBroadcastToTheMapAndSpeakTheContent() {
		// For Finish the content itself is spoken and dingdanid is sent as ddid.
		push("{\"status\":\"Finish\",\"userid\":\"31\",\"title\":\"订单消息\",\"content\":\"订单已送达\",\"dingdanid\":\"2\",\"ddztid\":\"3\"}");
		Idle.until(() -> toMap() != null && "订单已送达".equals(spoken()));
		assertEquals("Finish", toMap().getStringExtra("isSuccess"));
		assertEquals("2", toMap().getStringExtra("ddid"));
		push("{\"status\":\"Failed\",\"userid\":\"32\",\"title\":\"订单消息\",\"content\":\"商家已拒单\",\"dingdanid\":\"4\",\"ddztid\":\"8\"}");
		// toMap is already non-null from the Finish push, so the wait keys on isSuccess turning to
		// Failed.
		Idle.until(() -> "Failed".equals(toMap().getStringExtra("isSuccess")) && "商家已拒单".equals(spoken()));
		assertEquals("32", toMap().getStringExtra("shrid"));
	}
}
