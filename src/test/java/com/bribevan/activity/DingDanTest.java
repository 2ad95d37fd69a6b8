/*
 * Drives the orders screen DingDan under Robolectric against a stub server that is started fresh
 * before each test and stopped after it. setUp also moves the newest orders onto today's date and
 * stores the server address, and each test then calls start to build the activity, storing user 1
 * first or leaving no user at all. The helpers read tab labels and count only the order rows of an
 * XListView. They also wait for a list to reach a count and fake finger drags for pull-down
 * refresh and pull-up loading. The tests cover the login prompt, tab counts, paging, switching
 * ranges, opening a detail and deleting by long press.
 */
package com.bribevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.gs.util.UtilTool;
import com.gs.view.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;
import support.Idle;

/** The orders tab (DingDan) started directly; buyer1 has 4 orders today, 12 in the last month, 2 before. */
@RunWith(RobolectricTestRunner.class)
public class DingDanTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;
	private DingDan dd;

	@Before
	public void setUp() throws Exception {
		// A new server for every test; tearDown stops it, so no test reuses another's server
		// instance or its database edits.
		server = StubServer.start();
		// The map's orders of the last half hour count as today whatever the clock says.
		server.db().update("update orders set created = current_date where created > dateadd(hour, -1, current_timestamp)");
		// Stored before start builds DingDan, so the address is already in place when the
		// activity's first requests go out.
		UtilTool.storeString(app, MapApps.IP_URL, "http://www.app-server.example/gsmobile/MobileCommonServlet?");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * With user false, USER_ID and DEPT_ID are never stored, which is what makes the first test
	 * get the login-or-register dialog.
	 */
	private void start(boolean user) {
		if (user) {
			UtilTool.storeUser(app, "USER_ID", "1");
			UtilTool.storeUser(app, "DEPT_ID", "101");
		}
		// setup() runs the activity through create, start and resume, so its first order request
		// is already under way when this returns.
		dd = Robolectric.buildActivity(DingDan.class).setup().get();
	}

	private XListView list(int id) {
		return dd.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) dd.findViewById(id)).getText().toString();
	}

	private static int rows(XListView list) {
		// XListView wraps its adapter in a HeaderViewListAdapter that adds header and footer rows,
		// so the list's own count would include them; the wrapped adapter counts only orders.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Waits until the list shows n orders (and lays it out). */
	private static void until(XListView list, int n) {
		Idle.until(() -> list.isShown() && rows(list) == n);
		// The extra 100 ms on the main looper lets the list lay out its new rows, so getChildAt
		// returns them afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** A finger pulling the list from one height to another. */
	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 20 ms apart at evenly spaced heights; for 300 to 0 they go 270, 240, and
			// so on down to 0, and then the finger lifts at 220 ms.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	/** Scrolls to the end of the list and pulls it up. */
	private static void pullUp(XListView list) {
		// Selecting the last row brings the footer into view, and dragging from 300 up to 0 then
		// pulls the list upward to load the next page.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		drag(list, 300, 0);
	}

	@Test
	public void withoutUserTheLoginOrRegisterDialogOpensLogin() {
		start(false);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_login).performClick();
		assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tabsShowTheirCountsAndPagesTheirRangesOrders() throws Exception {
		// Gives the older orders state 5, the state a delete leaves (see the last test), so the
		// before-a-month tab counts 0 and shows its empty view.
		server.db().update("update orders set N_DDZTID = '5' where created < dateadd(month, -1, current_timestamp)");
		start(true);
		XListView today = list(R.id.dingDanList_day);
		until(today, 4);
		assertEquals("今天(4)", text(R.id.tv_order_day));
		assertEquals("最近一个月(12)", text(R.id.tv_order_onemonth));
		assertEquals("一个月之前(0)", text(R.id.tv_order_onemonthago));
		dd.findViewById(R.id.tv_order_onemonth).performClick();
		// The month tab counts 12 orders but its first page shows only 10; the remaining 2 come
		// with a pull-up.
		until(list(R.id.dingDanList_month), 10);
		dd.findViewById(R.id.tv_order_onemonthago).performClick();
		Idle.until(() -> dd.findViewById(R.id.zanwu_month1).isShown());
	}

	@Test
	public void swipeAndTabLabelSwitchRangePullUpLoadsMorePullDownRefreshes() throws Exception {
		start(true);
		until(list(R.id.dingDanList_day), 4);
		ViewPager pager = dd.findViewById(R.id.vp_mj_order_month);
		pager.beginFakeDrag();
		// Dragging left by 60% of the pager's width is enough to settle on the next page, the
		// month range.
		pager.fakeDragBy(-pager.getWidth() * 0.6f);
		pager.endFakeDrag();
		XListView month = list(R.id.dingDanList_month);
		until(month, 10);
		pullUp(month);
		until(month, 12);
		pullUp(month);
		// 10 + 2 = 12 orders are now loaded, so a third pull-up gets nothing and only the toast
		// shows.
		Idle.until(() -> "暂无最新数据".equals(ShadowToast.getTextOfLatestToast()));

		dd.findViewById(R.id.tv_order_onemonthago).performClick();
		XListView before = list(R.id.dingDanList_month1);
		until(before, 2);
		// A 60-day-old order that the before-a-month list doesn't have yet; only the pull-down
		// refresh below can bring it in.
		server.db().update("insert into orders (user_id, dept_id, shop_name, total, N_DDZTID, created)"
				+ " values (1, '101', '鲜果铺', '9.0', '3', dateadd(day, -60, current_timestamp))");
		// Dragging downward from 50 to 350 pulls the header open, which makes the list refresh.
		drag(before, 50, 350);
		until(before, 3);
		assertTrue(((TextView) before.findViewById(R.id.xlistview_header_time)).getText().toString().startsWith("上次更新："));
	}

	@Test
	public void anAnswerForARangeLeftBeforeItCameIsDropped() throws Exception {
		start(true);
		XListView today = list(R.id.dingDanList_day);
		until(today, 4);
		dd.findViewById(R.id.tv_order_onemonth).performClick();
		dd.findViewById(R.id.tv_order_day).performClick(); // back before the month's orders came
		Thread.sleep(1000);
		// Even after a second in which the month's answer could arrive, today's list must still
		// hold its own 4 orders.
		until(today, 4);
	}

	@Test
	public void tappingAnOrderOpensItsDetailAndTheHeaderNothing() throws Exception {
		start(true);
		XListView today = list(R.id.dingDanList_day);
		until(today, 4);
		// Position 0 is the XListView header, so tapping it must start nothing; position 1 is the
		// first order.
		today.performItemClick(today.getChildAt(0), 0, 0);
		assertNull(shadowOf(app).getNextStartedActivity());
		today.performItemClick(today.getChildAt(1), 1, 1);
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(DingDanXingQing.class.getName(), detail.getComponent().getClassName());
		// The newest of today's orders, by the highest id, is the one in the first order row.
		String newest = server.db().value("select max(N_DINGDANID) from orders where created >= current_date");
		DingDanXingQing shown = Robolectric.buildActivity(DingDanXingQing.class, detail).setup().get();
		Idle.until(() -> shown.findViewById(R.id.ddxq_id) != null);
		assertEquals("订单号：" + newest, ((TextView) shown.findViewById(R.id.ddxq_id)).getText().toString());
	}

	@Test
	public void longPressAndOkDeletesAPlacedOrder() throws Exception {
		start(true);
		XListView today = list(R.id.dingDanList_day);
		until(today, 4);
		// The newest order of today is the placed one (state 1).
		String placed = server.db().value("select N_DINGDANID from orders where N_DDZTID = '1'");
		assertEquals("订单号：" + placed, ((TextView) today.getChildAt(1).findViewById(R.id.dd_item_id)).getText());
		today.getChildAt(1).performLongClick();
		// Confirming removes the row from today's list, 4 becomes 3, while on the server the order
		// stays and only its state changes to 5.
		ShadowDialog.getLatestDialog().findViewById(R.id.dingdan_delete_ok_btn).performClick();
		until(today, 3);
		assertEquals("订单删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("5", server.db().value("select N_DDZTID from orders where N_DINGDANID = ?", placed));
	}
}

