/*
 * Tests MyYouHuiActivity, the logged-in user's coupon list, and YouHuiDetialActivity against a
 * StubServer, with buyer1 logged in through MySelfActivityTest.logIn. start builds the list screen
 * and waits until its first rows exist. Tests check row texts, the detail opened by a tap,
 * deletion through the long-press dialog and its effect on the server's coupons table, and the
 * no-data and offline states. withoutCouponsItShowsNoData switches DEPT_ID to 201 so the server
 * has nothing to list.
 */
package com.bribevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.util.UtilTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import java.util.Map;

import support.Idle;

/** The user's coupons and a coupon's detail. */
@RunWith(RobolectricTestRunner.class)
public class MyYouHuiActivityTest {

	/**
	 * The application whose stored user values the screens read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		UtilTool.storeString(app, MapApps.IP_URL, "http://www.app-server.example/gsmobile/MobileCommonServlet?");
		// Stores user 1, dept 101, which the server's seeded coupons belong to.
		MySelfActivityTest.logIn(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private MyYouHuiActivity start() {
		MyYouHuiActivity activity = Robolectric.buildActivity(MyYouHuiActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.my_yhj_list);
		// The coupons load asynchronously, so this waits until the list has at least one child.
		Idle.until(() -> list.getChildCount() > 0);
		return activity;
	}

	@Test
	public void offlineTheLoadingClosesAndTheNetworkPromptOpens() {
		// With no active network the screen opens the network prompt and closes its loading
		// dialog.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(MyYouHuiActivity.class).setup();
		assertEquals(NetworkPromptActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void itListsTheUsersUnusedCouponsFromTheServer() {
		MyYouHuiActivity activity = start();
		ListView list = activity.findViewById(R.id.my_yhj_list);
		// Two unused coupons are listed for dept 101.
		assertEquals(2, list.getChildCount());
		View first = list.getChildAt(0);
		assertEquals("￥10", text(first, R.id.yh_je));
		assertEquals("新客立减券", text(first, R.id.yh_mc));
		assertEquals("满50元可用", text(first, R.id.yh_tj));
		assertEquals("适用商家：京味小馆", text(first, R.id.yh_sj));
		assertEquals("有效期至：2030-12-31", text(first, R.id.yh_yxq));
		// The second coupon has no minimum spend.
		assertEquals("无门槛", text(list.getChildAt(1), R.id.yh_tj));
		// With coupons present the no-data view stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.nodata).getVisibility());
	}

	@Test
	public void aTapOpensTheCouponsDetail() {
		MyYouHuiActivity activity = start();
		ListView list = activity.findViewById(R.id.my_yhj_list);
		// A tap passes the coupon's N_YHID to the detail screen.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("1", intent.getStringExtra("N_YHID"));
		Activity detail = Robolectric.buildActivity(YouHuiDetialActivity.class, intent).setup().get();
		// The detail block becomes visible only after the server's answer arrives.
		Idle.until(() -> detail.findViewById(R.id.yhxq_info).getVisibility() == View.VISIBLE);
		View page = detail.getWindow().getDecorView();
		assertEquals("新客立减券", text(page, R.id.yhxq_mc));
		assertEquals("使用条件：满50元可用", text(page, R.id.yhxq_tj));
		assertEquals("商家地址：海淀区中关村大街1号", text(page, R.id.yhxq_dz));
		assertEquals("使用说明：满50元可用，每单限用一张", text(page, R.id.yhxq_sm));

		// A coupon the server no longer has.
		Activity gone = Robolectric.buildActivity(YouHuiDetialActivity.class,
				new Intent(app, YouHuiDetialActivity.class).putExtra("N_YHID", "99")).setup().get();
		// For an unknown id, 99, the no-data view is shown instead.
		Idle.until(() -> gone.findViewById(R.id.yhxq_nodata).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aLongPressAndDeleteRemoveTheCoupon() throws Exception {
		MyYouHuiActivity activity = start();
		ListView list = activity.findViewById(R.id.my_yhj_list);
		assertTrue(list.getChildAt(0).performLongClick()); // consumed: the detail does not open too
		// Deleting through the dialog removes coupon 1 on the server and in the list, leaving
		// 川香阁代金券.
		ShadowDialog.getLatestDialog().findViewById(R.id.del_btn).performClick();
		Idle.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("0", server.db().value("select count(*) from coupons where N_YHID = 1"));
		assertEquals("川香阁代金券", ((Map<?, ?>) list.getAdapter().getItem(0)).get("V_YHMC"));

		// Deleted elsewhere meanwhile: the server answers flag "false" and the row stays.
		server.db().update("delete from coupons where N_YHID = 2");
		// The remaining coupon was removed on the server first, so the delete fails and the list
		// keeps its row.
		list.getChildAt(0).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.del_btn).performClick();
		Idle.until(() -> "删除失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void withoutCouponsItShowsNoData() {
		// Dept 201 has no coupons on the server.
		UtilTool.storeUser(app, "DEPT_ID", "201");
		MyYouHuiActivity activity = Robolectric.buildActivity(MyYouHuiActivity.class).setup().get();
		Idle.until(() -> activity.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
		// The list's adapter is empty and the no-data view is shown.
		assertTrue(((ListView) activity.findViewById(R.id.my_yhj_list)).getAdapter().isEmpty());
	}
}
