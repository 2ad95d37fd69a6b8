/*
 * Checks that Payment keeps the checkout open when an order fails. It does not finish after a
 * failed submit for an unknown user, leaving the orders table unchanged, or after a submit without
 * network, which opens the network prompt instead.
 */
package com.bribevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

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

/**
 * The server is started and stopped around the single test so its orders table starts from its
 * seed.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void anOrderThatCannotBeStoredLeavesTheCheckoutOpen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		UtilTool.storeString(app, MapApps.IP_URL, "http://www.app-server.example/gsmobile/MobileCommonServlet?");
		UtilTool.storeUser(app, "USER_ID", "99"); // unknown to the server
		// SHOPINFO and the amounts match what ShopList2 sends for 川香阁's two 麻婆豆腐: 44.0 for goods
		// plus 6.0 delivery.
		Intent intent = new Intent(app, Payment.class).putExtra("NAME", "川香阁").putExtra("FID", "2")
				.putExtra("SHOPINFO", "202,1,6.0,9102@,2@,22@#").putExtra("PRICE", "44.0").putExtra("Parcel", "0.0")
				.putExtra("Deliver", "6.0").putExtra("telnum", "13800000003").putExtra("n_waittime", "40");
		Payment payment = Robolectric.buildActivity(Payment.class, intent).setup().get();
		// The order count before the tap, so the check below can show that nothing was added.
		int orders = server.db().rows("select * from orders").size();
		payment.findViewById(R.id.payment_confirm).performClick();
		// The answer is asynchronous; the test waits for any toast and then checks it is the
		// failure text.
		Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("订单提交失败，请重试", ShadowToast.getTextOfLatestToast());
		assertEquals(orders, server.db().rows("select * from orders").size());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a network the same tap goes to the network prompt, and Payment still stays open.
		shadowOf(cm).setActiveNetworkInfo(null);
		payment.findViewById(R.id.payment_confirm).performClick();
		assertEquals(NetworkPromptActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertFalse(payment.isFinishing());
	}
}
