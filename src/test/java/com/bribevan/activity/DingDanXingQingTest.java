/*
 * Opens the order detail screen DingDanXingQing with an order id passed in the "ddid" extra,
 * against a stub server started per test, with user 1 stored. It checks the state and total shown
 * for an existing order and the no-data view for an unknown id. It also checks the network toast
 * when no request can reach the server.
 */
package com.bribevan.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.gs.util.UtilTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import support.Idle;

@RunWith(RobolectricTestRunner.class)
public class DingDanXingQingTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		UtilTool.storeString(app, MapApps.IP_URL, "http://www.app-server.example/gsmobile/MobileCommonServlet?");
		UtilTool.storeUser(app, "USER_ID", "1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private DingDanXingQing open(String ddid) {
		Intent intent = new Intent(app, DingDanXingQing.class).putExtra("ddid", ddid);
		return Robolectric.buildActivity(DingDanXingQing.class, intent).setup().get();
	}

	@Test
	public void anOrderByItsIdOrNoneFound() {
		// Order 5 gives exactly one row in the orders container, with its state and total labels
		// filled in.
		DingDanXingQing detail = open("5");
		ViewGroup orders = detail.findViewById(R.id.ddxq_orders);
		Idle.until(() -> orders.getChildCount() == 1);
		assertEquals("状态：已完成", MapLabelTest.text(orders.getChildAt(0), R.id.ddxq_state));
		assertEquals("总价：42.0元", MapLabelTest.text(orders.getChildAt(0), R.id.ddxq_total));

		// No order has id 999, so instead of a row the no-data view becomes visible.
		View none = open("999").findViewById(R.id.ddxq_nodata);
		Idle.until(() -> none.getVisibility() == View.VISIBLE);
	}

	@Test
	public void withoutTheServerItSaysSo() {
		System.setProperty("http.proxyPort", "1"); // nothing answers there
		open("1");
		// This toast is all the screen shows when its request fails to connect.
		Idle.until(() -> "请检查您的网络设置".equals(ShadowToast.getTextOfLatestToast()));
	}
}
