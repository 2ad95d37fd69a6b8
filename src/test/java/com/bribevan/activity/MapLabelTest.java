/*
 * Tests the MapLabel map tab, opened inside HomeTab, and holds the helpers MapActivityTest
 * borrows. Each test starts a StubServer, points the request address and PIC_PATH at one host, and
 * stores an own position, an address and a city id, so the markers come from the server's shop and
 * delivery rows. Markers are found by the keys of their extra info, read back through at, drawn
 * and stars, and tapped through the child view tagged with them. ServiceTiJiao intents and
 * cn.maplabel.action.info broadcasts drive the order radar and marker updates, and fix sets the
 * last known GPS position the location button uses.
 */
package com.bribevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.SupportMapFragment;
import com.gs.service.ServiceTiJiao;
import com.gs.util.UtilTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;
import support.Idle;

@RunWith(RobolectricTestRunner.class)
public class MapLabelTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		// The request address and the picture path share one host, the one the StubServer answers.
		UtilTool.storeString(app, MapApps.IP_URL, "http://www.app-server.example/gsmobile/MobileCommonServlet?");
		MapApps.PIC_PATH = "http://www.app-server.example/gsmobile/ImageHTTPClient";
		UtilTool.storeString(app, "G_latitude", "39.9820");
		UtilTool.storeString(app, "G_longitude", "116.3100");
		UtilTool.storeString(app, "G_address", "北京市海淀区中关村大街");
		// shiId selects the city; shop 4 lies in another city and so gets no marker.
		UtilTool.storeString(app, "shiId", "1101");
	}

	@After
	public void tearDown() {
		server.stop();
		// A system property outlives the test, and only the broadcast test turns the export-flag
		// check on, so it is cleared here.
		System.clearProperty("robolectric.validateReceiverExportFlags");
	}

	/** The map tab inside HomeTab, once its markers are on the map. */
	private MapLabel openMap(int markers) {
		// A freshly built HomeTab shows the map tab first.
		HomeTab home = Robolectric.buildActivity(HomeTab.class).setup().get();
		MapLabel map = (MapLabel) home.getLocalActivityManager().getCurrentActivity();
		// Waiting for an exact count also waits out markers still being added.
		Idle.until(() -> map(map).getMarkers().size() == markers);
		return map;
	}

	static BaiduMap map(FragmentActivity activity) {
		return fragment(activity).getBaiduMap();
	}

	private static SupportMapFragment fragment(FragmentActivity activity) {
		// Looked up by R.id.map, so the helpers work for any activity laying the fragment out
		// under that id, MapLabel and MapActivity alike.
		return (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
	}

	/** The marker whose extra holds key (with that value, when given). */
	static Marker marker(FragmentActivity activity, String key, Object value) {
		for (Marker m : map(activity).getMarkers()) {
			// A null value matches any value; the first marker in map order wins, so keys shared
			// by several markers need a value.
			if (m.getExtraInfo().containsKey(key) && (value == null || value.equals(m.getExtraInfo().get(key)))) {
				return m;
			}
		}
		return null;
	}

	/** Taps the marker's view on the map. */
	static void tap(FragmentActivity activity, Marker marker) {
		ViewGroup view = fragment(activity).getMapView();
		for (int i = 0; i < view.getChildCount(); i++) {
			// Identity comparison: the marker's view carries the Marker object itself as its tag.
			if (view.getChildAt(i).getTag() == marker) {
				view.getChildAt(i).performClick();
				return;
			}
		}
		// Thrown when no child view carries the marker, such as one not yet drawn.
		throw new AssertionError("marker not shown");
	}

	/** What was drawn into the marker's picture (pictures only: the graphics record no texts). */
	static String drawn(Marker marker) {
		// Robolectric's bitmap description lists the drawables drawn into the bitmap, which is
		// what stars and the picture checks search.
		return shadowOf(marker.getIcon().getBitmap()).getDescription();
	}

	/** The lit stars drawn into a shop's bubble. */
	static int stars(Marker marker) {
		// The -1 limit keeps trailing empty parts, so n occurrences always give n + 1 parts: four
		// stars give five parts and the count 4.
		return drawn(marker).split("drawable/yellowstar", -1).length - 1;
	}

	/** "lat,lng" of the marker; null without one (a moved marker is briefly gone). */
	static String at(Marker marker) {
		// Doubles print without trailing zeros, so a stored 39.9820 reads back as 39.982.
		return marker == null ? null : marker.getPosition().latitude + "," + marker.getPosition().longitude;
	}

	@Test
	public void showsOwnPositionAndTheNearbyShops() {
		MapLabel map = openMap(4);
		assertEquals("39.982,116.31", at(marker(map, "Address", null)));
		assertEquals("北京市海淀区中关村大街", ((Button) map(map).getInfoWindow().getView()).getText());
		// Shops 1-3 of the city, nearest first (shop 4 is in another city).
		assertEquals("39.983,116.3105", at(marker(map, "index", 0)));
		// Index 2 is the third-nearest shop.
		assertEquals("39.9924,116.3553", at(marker(map, "index", 2)));
		// Shop 1's bubble has four stars lit (its texts can't be read back from the picture).
		assertEquals(4, stars(marker(map, "index", 0)));
	}

	@Test
	public void aLoggedInUserSeesHisDeliveryPeopleAndTheirOrders() {
		// A stored user and department make the map fetch that user's delivery people too, raising
		// the marker count from 4 to 6.
		UtilTool.storeUser(app, "USER_ID", "1");
		UtilTool.storeUser(app, "DEPT_ID", "101");
		MapLabel map = openMap(6);
		assertEquals("39.981,116.308", at(marker(map, "shrid", "31")));
		assertEquals("39.985,116.315", at(marker(map, "shrid", "32")));
		// 王五's picture comes from the server; 赵六 has none and keeps the default one.
		assertFalse(drawn(marker(map, "shrid", "31")).contains("myself_head_img"));
		assertTrue(drawn(marker(map, "shrid", "32")).contains("myself_head_img"));
		tap(map, marker(map, "shrid", "31"));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals("31", next.getStringExtra("shrid"));
		DingDanXingQing detail = Robolectric.buildActivity(DingDanXingQing.class, next).setup().get();
		ViewGroup orders = detail.findViewById(R.id.ddxq_orders);
		// The two orders of delivery person 31 load asynchronously into ddxq_orders.
		Idle.until(() -> orders.getChildCount() == 2);
		assertEquals("订单号：1", text(orders.getChildAt(0), R.id.ddxq_id));
		assertEquals("商家：川香阁", text(orders.getChildAt(1), R.id.ddxq_shop));
	}

	@Test
	public void aShopMarkerOpensThatShopsGoods() {
		MapLabel map = openMap(4);
		tap(map, marker(map, "index", 0));
		Intent goods = shadowOf(app).getNextStartedActivity();
		assertEquals(GoodsShow2.class.getName(), goods.getComponent().getClassName());
		String[] extras = { "FID", "1", "shangJiaName", "京味小馆", "sc_or_not", "true", "SHANGJIADEPT_ID", "201",
				"qsjg_value", "20", "scf_value", "5", "N_WAITTIME", "30", "plusminutes", "10" };
		for (int i = 0; i < extras.length; i += 2) {
			assertEquals(extras[i], extras[i + 1], goods.getStringExtra(extras[i]));
		}
		assertEquals("301", UtilTool.getString(app, "mbid"));
		GoodsShow2 shop = Robolectric.buildActivity(GoodsShow2.class, goods).setup().get();
		assertEquals("京味小馆", text(shop.getWindow().getDecorView(), R.id.shangJiaName));
	}

	@Test
	public void theLocationButtonRelocatesOrOffersToRetry() {
		MapLabel map = openMap(4);
		// fix sets the position the button reads; the own marker moves while the count stays 4.
		fix(39.9900, 116.3200);
		map.findViewById(R.id.location).performClick();
		Idle.until(() -> "39.99,116.32".equals(at(marker(map, "Address", null))));
		assertEquals(4, map(map).getMarkers().size());

		// With no last known position the button opens the retry dialog; a new fix set before
		// pay_yes lets the retry succeed.
		fix(0, 0);
		map.findViewById(R.id.location).performClick();
		idle();
		Dialog retry = ShadowDialog.getLatestDialog();
		assertEquals("现在没有定到位置，是否继续定位？", text(retry.getWindow().getDecorView(), R.id.tv_payment).trim());
		fix(39.9950, 116.3250);
		retry.findViewById(R.id.pay_yes).performClick();
		Idle.until(() -> "39.995,116.325".equals(at(marker(map, "Address", null))));
	}

	@Test
	public void zoomTrafficLayersAnd3dChangeTheMap() {
		MapLabel map = openMap(4);
		BaiduMap baidu = map(map);
		// Zoom starts at 15 and plus and reduce each move it by one; a delta of 0 demands exact
		// values.
		assertEquals(15, baidu.getMapStatus().zoom, 0);
		assertEquals(16, click(map, R.id.plus).getMapStatus().zoom, 0);
		assertEquals(15, click(map, R.id.reduce).getMapStatus().zoom, 0);
		// map_qh opens the linear panel, whose buttons toggle traffic, switch the map type and
		// tilt the map between -60 and 0.
		click(map, R.id.map_qh);
		assertEquals(View.VISIBLE, map.findViewById(R.id.linear).getVisibility());
		assertTrue(click(map, R.id.map_sslk).isTrafficEnabled());
		assertFalse(click(map, R.id.map_sslk).isTrafficEnabled());
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, click(map, R.id.map_weixing).getMapType());
		assertEquals(BaiduMap.MAP_TYPE_NORMAL, click(map, R.id.map_pingmian).getMapType());
		assertEquals(-60, click(map, R.id.map_3d).getMapStatus().overlook, 0);
		assertEquals(0, click(map, R.id.map_3d).getMapStatus().overlook, 0);
		// Clicking the panel itself hides it again.
		click(map, R.id.linear);
		assertEquals(View.GONE, map.findViewById(R.id.linear).getVisibility());
	}

	@Test
	public void theFirstButtonSwitchesHomeToTheMerchantList() {
		MapLabel map = openMap(4);
		map.findViewById(R.id.first).performClick();
		// HomeTab.host and HomeTab.tab are static; the host's current tab and the bar's mActiveTab
		// must both move to 1.
		assertEquals(1, HomeTab.host.getCurrentTab());
		assertEquals(1, HomeTab.tab.mActiveTab);
		assertTrue(((HomeTab) HomeTab.host.getContext()).getLocalActivityManager().getCurrentActivity() instanceof DataListPage);
	}

	private static BaiduMap click(MapLabel map, int id) {
		map.findViewById(id).performClick();
		return map(map);
	}

	@Test
	public void afterAnOrderTheRadarWaitsThenOffersToCallTheShop() {
		MapLabel map = openMap(4);
		Marker own = marker(map, "Address", null);
		// A 60-second wait shows the radar popup and hides the own marker; tapping id_message
		// closes the popup and shows the marker again.
		waitFor("60");
		PopupWindow radar = shadowOf(app).getLatestPopupWindow();
		assertTrue(radar.isShowing());
		assertFalse(own.isVisible());
		radar.getContentView().findViewById(R.id.id_message).performClick();
		idle();
		assertFalse(radar.isShowing());
		assertTrue(own.isVisible());

		// A one-second wait lets the radar close by itself and ask whether to phone; pay_cannel
		// restarts the wait, pay_yes lists the numbers.
		waitFor("1");
		assertTrue(radar.isShowing());
		Idle.until(() -> !radar.isShowing());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("商家未及时接单，是否打电话？", text(ask.getWindow().getDecorView(), R.id.tv_payment).trim());
		ask.findViewById(R.id.pay_cannel).performClick(); // 继续等待
		assertTrue(radar.isShowing());
		Idle.until(() -> !radar.isShowing());
		ask.findViewById(R.id.pay_yes).performClick(); // 确定
		AlertDialog numbers = ShadowAlertDialog.getLatestAlertDialog();
		// The Telephone extra holds two numbers separated by a space; item 1 shows the second, and
		// the dial URI keeps only its digits: 010-62000003 becomes tel:01062000003.
		assertEquals("拨打电话：010-62000003", shadowOf(numbers).getItems()[1].toString());
		shadowOf(numbers).clickOnItem(1);
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01062000003", dial.getDataString());
		assertTrue(own.isVisible());
	}

	@Test
	public void aSecondOrderWaitsItsOwnTimeNotTheFirstOnes() throws Exception {
		// Waits of 1 and then 60 seconds: 1.5 seconds later the radar must still show, so the
		// second order's wait replaced the first's.
		openMap(4);
		waitFor("1");
		waitFor("60");
		PopupWindow radar = shadowOf(app).getLatestPopupWindow();
		Thread.sleep(1500);
		idle();
		assertTrue(radar.isShowing());
	}

	/** What the checkout does after an order: ServiceTiJiao tells the map to wait. */
	private void waitFor(String seconds) {
		Intent order = new Intent(app, ServiceTiJiao.class).putExtra("TIME", seconds)
				.putExtra("Telephone", "13800000003 010-62000003").putExtra("DDID", "4");
		// startCommand calls onStartCommand with flags 0 and start id 1; idle then runs what the
		// service posts to the main looper.
		Robolectric.buildService(ServiceTiJiao.class, order).create().startCommand(0, 1);
		idle();
	}

	@Test
	public void positionSuccessAndFinishBroadcastsUpdateTheMarkers() {
		// As Android 14 does for an app that targets it: a receiver of the app's own broadcasts
		// must say that other apps may not send to it.
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
		UtilTool.storeUser(app, "USER_ID", "1");
		UtilTool.storeUser(app, "DEPT_ID", "101");
		MapLabel map = openMap(6);
		UtilTool.storeString(app, "G_latitude", "39.9850");
		UtilTool.storeString(app, "G_longitude", "116.3120");
		// The Position broadcast makes the map reread G_latitude and G_longitude and move the own
		// marker there.
		app.sendBroadcast(info("Position"));
		Idle.until(() -> "39.985,116.312".equals(at(marker(map, "Address", null))));

		Marker old = marker(map, "shrid", "31");
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("user_idshr", "31");
		row.put("orderids", "1,2");
		row.put("n_latitude", "39.9800");
		row.put("n_longitude", "116.3090");
		// A raw list of HashMaps goes through putParcelableArrayListExtra.
		ArrayList list = new ArrayList(); // as PushReceiver sends it
		list.add(row);
		app.sendBroadcast(info("Success").putExtra("ddid", "2").putExtra("shrid", "31")
				.putParcelableArrayListExtra("list", list));
		// The marker is replaced rather than moved, so the test waits for a different object under
		// shrid 31.
		Idle.until(() -> marker(map, "shrid", "31") != null && marker(map, "shrid", "31") != old);
		assertEquals("39.98,116.309", at(marker(map, "shrid", "31")));
		assertEquals("商家已接单", ShadowToast.getTextOfLatestToast());

		// 王五's marker goes when the last of his two orders ends.
		app.sendBroadcast(info("Finish").putExtra("shrid", "31").putExtra("ddid", "1"));
		idle();
		// Order 1 has finished but order 2 remains, so the marker stays until the Failed broadcast
		// ends the last one.
		assertTrue(marker(map, "shrid", "31") != null);
		app.sendBroadcast(info("Failed").putExtra("shrid", "31").putExtra("ddid", "2"));
		idle();
		assertNull(marker(map, "shrid", "31"));
		assertTrue(marker(map, "shrid", "32") != null);
	}

	private Intent info(String what) {
		// The isSuccess extra picks the kind of update: Position, Success, Finish or Failed.
		return new Intent("cn.maplabel.action.info").putExtra("isSuccess", what);
	}

	@Test
	public void shopsWithoutAPointOrANameLabelCrashNothing() {
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Uncaught exceptions from any thread are collected here, so the assertion also sees
		// crashes on threads the map starts.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		// Replaces the server's shop-list method with two rows.
		server.method("getDataList_souBao", (db, p, extra) -> {
			// Shop 1's name without the 商家名称: label, shop 2 without its latitude.
			List<Map<String, Object>> rows = db.rows("select FID, shop_name as FNAME, X_POINT, Y_POINT from shops"
					+ " where FID in (1, 2) order by FID");
			// The rows are ordered by FID, so index 1 is shop 2.
			rows.get(1).remove("Y_POINT");
			return rows;
		});
		try {
			// Two markers, the own position and shop 1; shop 2, lacking a latitude, gets none.
			MapLabel map = openMap(2);
			assertEquals("39.983,116.3105", at(marker(map, "index", 0)));
			assertTrue(crashes.isEmpty());
		} finally {
			// Restored in finally so the collecting handler does not outlast this test.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void withoutAPositionTheShopsStillShow() {
		// An empty longitude counts as no position: the three markers are the shops alone.
		UtilTool.storeString(app, "G_longitude", "");
		MapLabel map = openMap(3);
		assertNull(marker(map, "Address", null));
		assertEquals("39.983,116.3105", at(marker(map, "index", 0)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void offlineTheMapSendsToTheNetworkPrompt() {
		// A null active network reads as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		Robolectric.buildActivity(HomeTab.class).setup();
		assertEquals(NetworkPromptActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The device's last known position; 0 for none. */
	static void fix(double latitude, double longitude) {
		Location fix = null;
		// A latitude of 0 means no fix, so a null Location is stored.
		if (latitude != 0) {
			fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(latitude);
			fix.setLongitude(longitude);
		}
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}
}
