/*
 * Robolectric tests of the DataListPage shop list, run against StubServer, whose shops and goods
 * tables a test may edit, with a geocoder that always answers one address. setUp stores the server
 * addresses, a device position and city 1101 in the app's preferences. Each test then builds the
 * page with start(), waits for the rows and drives the drop-downs, rows and popups. Two base shops
 * match the default search, 京味小馆 then 川香阁; logInAsShop1 makes the user their merchant.
 * MapApps.dept_id_qx is static, so it is cleared both before and after each test.
 */
package com.bribevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gs.custom_ui.PopMenu;
import com.gs.util.UtilTool;
import com.gs_sbdt.db.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer;
import support.Idle;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DataListPageTest.StreetGeocoder.class)
public class DataListPageTest {

	/** The device's geocoder: every point is on 海淀大街. */
	@Implements(Geocoder.class)
	public static class StreetGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// Any coordinates give this one address, so the location text after a new fix can be
			// asserted exactly.
			Address address = new Address(Locale.CHINA);
			address.setLocality("北京市");
			address.setAddressLine(0, "海淀区海淀大街");
			return Collections.singletonList(address);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;
	private DataListPage page;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		UtilTool.storeString(app, MapApps.IP_URL, "http://www.app-server.example/gsmobile/MobileCommonServlet?");
		UtilTool.storeString(app, "PIC_PATH", "http://www.app-server.example/gsmobile/ImageHTTPClient");
		UtilTool.storeString(app, "G_latitude", "39.9820");
		UtilTool.storeString(app, "G_longitude", "116.3100");
		UtilTool.storeString(app, "G_address", "北京市海淀区中关村大街");
		UtilTool.storeString(app, "shiId", "1101");
		// A test starts with all merchants, not with a filter left by an earlier test.
		MapApps.dept_id_qx = "";
	}

	@After
	public void tearDown() {
		server.stop();
		MapApps.dept_id_qx = ""; // the "my merchants" filter outlives the screen
	}

	@Test
	public void listsFifteenAtATimeAndAppendsTheNextPageAtTheEnd() throws Exception {
		// Fourteen shops, FIDs 10 to 23, join the two base shops: 16 results, so the first page
		// holds 15 and the next page holds only 店23.
		for (int i = 10; i < 24; i++) {
			server.db().update("insert into shops (FID, OP_ID, shop_name, X_POINT, Y_POINT, shiId, areaId, siteId,"
					+ " largeCategoryId, smallCategoryId, data_deptId, yysj_value) values (?, 1, ?, '116.36', '39.99',"
					+ " '1101', '110108', '2', '2', '21', '2', '0:00-23:59')", "" + i, "店" + i);
		}
		start();
		Idle.until(() -> rows().size() == 15);
		assertEquals(1, list.getFooterViewsCount());
		// Selecting the last row of the first page brings the next page; after the last page the
		// footer is gone.
		list.setSelection(14);
		Idle.until(() -> rows().size() == 16);
		assertEquals("店23", rows().get(15));
		assertEquals(0, list.getFooterViewsCount());
		// The appended row is one of the screen's rows too.
		list.performItemClick(null, 15, 15);
		assertEquals("23", shadowOf(page).getNextStartedActivity().getStringExtra("FID"));
		// A new search starts at the first page again.
		moveTo(39.9820, 116.3100);
		page.findViewById(R.id.layout).performClick();
		Idle.until(() -> rows().size() == 15);
		assertEquals("京味小馆", rows().get(0));
	}

	@Test
	public void anAllCategoryWhoseKindIsStoredAsNullSearchesEveryKind() {
		// Stores the text 'null', not SQL NULL, as the kind of the 购物 category in the local table.
		DatabaseHelper.get(app).getWritableDatabase().execSQL("update ini_bigclass set OP_ID = 'null' where V_BIGNAME = '购物'");
		start();
		choose(R.id.categoryTitle, "购物", "全部购物");
		shows("鲜果铺");
	}

	@Test
	public void aShopInTheBreakBetweenItsTwoOpeningTimesIsClosed() throws Exception {
		// Open for a minute at each end of the day: every time in between is its break.
		server.db().update("update shops set yysj_value = '0:00-0:00/23:59-23:59' where FID = '1'");
		start();
		shows("京味小馆,川香阁");
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Opening a closed shop's row stores is_mai as "false".
		assertEquals("false", UtilTool.getString(app, "is_mai"));
	}

	@Test
	public void aRecycledMenuCellTakesItsOwnItemsId() {
		start();
		PopMenu menu = new PopMenu(page, "normal");
		menu.initMenu();
		// Handing the first cell back as convertView for position 1 makes the adapter reuse it,
		// and its id must then be position 1's.
		View first = menu.menuAdapter.getView(0, null, menu.gridView);
		assertEquals(R.id.radio_button1, menu.menuAdapter.getView(1, first, menu.gridView).getId());
	}

	@Test
	public void areaDistanceCategoryAndSortEachSearchAgain() {
		start();
		shows("京味小馆,川香阁");
		click(R.id.sortTitle);
		ListView sorts = page.findViewById(R.id.sortList);
		assertEquals(4, sorts.getAdapter().getCount()); // 星级等级 is left out
		// The sort entries react to an ACTION_UP, and a direction sort then asks for its direction
		// in a second popup.
		sorts.getChildAt(2).dispatchTouchEvent(up());
		PopupWindow direction = shadowOf(app).getLatestPopupWindow();
		direction.getContentView().findViewById(R.id.paiXuJiang).performClick();
		// The descending choice reverses the two base shops, and the title shows the arrow and a
		// shortened name.
		shows("川香阁,京味小馆");
		assertEquals("↓ 按起...", text(R.id.sortTitle));
		click(R.id.sortTitle);
		sorts.getChildAt(0).dispatchTouchEvent(up());
		shows("京味小馆,川香阁");
		assertEquals("默认排序", text(R.id.sortTitle));

		choose(R.id.siteTitle, "附近", "500米");
		// 500米 keeps only 京味小馆, which is 119米 from the setUp position.
		shows("京味小馆");
		choose(R.id.siteTitle, "海淀区", "学院路");
		shows("暂无数据");
		choose(R.id.categoryTitle, "购物", "水果");
		shows("鲜果铺");
		assertEquals("水果", text(R.id.categoryTitle));
		// A category tap leaves the area as it is: still 学院路, where nobody cooks 川菜.
		choose(R.id.categoryTitle, "美食", "川菜");
		shows("暂无数据");
	}

	@Test
	public void aRowMyProductsAndOrderOpenTheShop() {
		logInAsShop1();
		start();
		shows("京味小馆,川香阁");
		assertEquals("京味小馆", ((TextView) list.getChildAt(0).findViewById(R.id.datalist_name)).getText().toString());
		// The distance is measured from the position stored in setUp.
		assertEquals("119米", ((TextView) list.getChildAt(0).findViewById(R.id.datalist_distance)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent shop = shadowOf(page).getNextStartedActivity();
		assertEquals(GoodsShow2.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("FID"));
		assertEquals("京味小馆", shop.getStringExtra("shangJiaName"));
		assertEquals("201", shop.getStringExtra("SHANGJIADEPT_ID"));
		assertEquals("10", shop.getStringExtra("plusminutes"));
		assertEquals("30", shop.getStringExtra("N_WAITTIME"));
		assertEquals("true", shop.getStringExtra("sc_or_not"));
		assertEquals("shop1.png", shop.getStringExtra("picture"));

		list.getChildAt(0).findViewById(R.id.my_shopproduct).performClick();
		assertEquals("1", shadowOf(page).getNextStartedActivity().getStringExtra("FID"));
		View other = list.getChildAt(1);
		// The user's department is 201, the first shop's, so only the first row shows the
		// my-products button.
		assertEquals(View.GONE, other.findViewById(R.id.my_shopproduct).getVisibility());
		other.findViewById(R.id.xia_order).performClick();
		shop = shadowOf(page).getNextStartedActivity();
		assertEquals("川香阁", shop.getStringExtra("shangJiaName"));
		assertEquals("15", shop.getStringExtra("plusminutes"));
		assertEquals("80", shop.getStringExtra("mjyf_value"));
	}

	@Test
	public void myMerchantsCanBeDeletedByALongPress() throws Exception {
		logInAsShop1();
		start();
		shows("京味小馆,川香阁");
		// Among all merchants a long press offers nothing, not even on one's own.
		assertFalse(list.getChildAt(0).performLongClick());
		assertNull(ShadowDialog.getLatestDialog());

		myMerchants();
		shows("京味小馆");
		assertEquals("我的商户", text(R.id.maintop_title));

		assertTrue(list.getChildAt(0).performLongClick());
		assertEquals("        您确定要删除这条信息吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_payment)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_yes).performClick();
		Idle.until(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, server.db().value("select FID from shops where FID = '1'"));
		// Main-looper time lets the page reload after the delete before the list is read as empty.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Collections.emptyList(), rows());
	}

	@Test
	public void aMerchantDeletesHisOwnGoodsByALongPressAndNoOneElses() throws Exception {
		// 川香阁 is his too, but its goods are kept by another merchant's department (202).
		server.db().update("update shops set owner_user_id = 2 where FID = '2'");
		logInAsShop1();
		start();
		myMerchants();
		shows("京味小馆,川香阁");
		assertFalse(goods(1).getChildAt(0).performLongClick());
		assertFalse(Ui.shown("操作"));

		GridView grid = goods(0);
		assertTrue(grid.getChildAt(0).performLongClick());
		ShadowDialog.getLatestDialog().findViewById(R.id.shanchu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_yes).performClick();
		Idle.until(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
		// The three goods of the first category lose 9001, which leaves two, and the next goods
		// moves up to the first cell.
		Idle.until(() -> grid.getAdapter().getCount() == 2);
		assertNull(server.db().value("select FID from goods where FID = '9001'"));
		assertEquals("京酱肉丝", ((TextView) grid.getChildAt(0).findViewById(R.id.sj_name)).getText().toString());
	}

	@Test
	public void deletingTheLastGoodsOfACategoryLeavesItEmpty() throws Exception {
		// Leaves only 9001 in the first category, so deleting it empties the grid and shows 暂无商品！.
		server.db().update("delete from goods where FID in ('9002', '9003')");
		logInAsShop1();
		start();
		myMerchants();
		shows("京味小馆");
		GridView grid = goods(0);
		assertTrue(grid.getChildAt(0).performLongClick());
		ShadowDialog.getLatestDialog().findViewById(R.id.shanchu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_yes).performClick();
		Idle.until(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
		TextView empty = ((View) grid.getParent()).findViewById(R.id.wait_text);
		Idle.until(() -> "暂无商品！".equals(empty.getText().toString()));
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void theLocationBarSearchesFromTheNewFixAndTheMapButtonOpensTheMap() {
		start();
		shows("京味小馆,川香阁");
		assertEquals(View.VISIBLE, page.findViewById(R.id.maintop_button_right).getVisibility());
		// From the new fix the two base shops come back in reverse order, and the new latitude is
		// stored as the text "39.9791".
		moveTo(39.9791, 116.3032);
		click(R.id.layout);
		shows("川香阁,京味小馆");
		assertEquals("海淀区海淀大街", text(R.id.location));
		assertEquals("39.9791", UtilTool.getString(app, "G_latitude"));

		click(R.id.maintop_button_right);
		assertEquals(MapLabel.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anEmptyAnswerShowsNoDataAndHidesTheMapButton() {
		start();
		shows("京味小馆,川香阁");
		choose(R.id.categoryTitle, "休闲娱乐", "全部休闲娱乐");
		shows("暂无数据");
		assertEquals(View.GONE, page.findViewById(R.id.maintop_button_right).getVisibility());
	}

	@Test
	public void withoutANetworkItOpensTheNetworkPrompt() {
		// A null active network makes the page open NetworkPromptActivity during setup.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start();
		assertEquals(NetworkPromptActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	private void start() {
		// setup() takes the activity through create, start, resume and visible before the test
		// looks at its views.
		page = Robolectric.buildActivity(DataListPage.class).setup().get();
		list = page.findViewById(R.id.mainDisplayContent);
	}

	/** Chooses 我的商户 from the title's popup. */
	private void myMerchants() {
		click(R.id.maintop_title);
		ListView choices = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.mylistview_z);
		// Entry 1 of the title popup is 我的商户; its text view is built from the adapter and clicked
		// directly.
		choices.getAdapter().getView(1, null, choices).findViewById(R.id.myview_textview_zlw).performClick();
	}

	/** The first category's goods of the row's shop, opened by a tap on the row. */
	private GridView goods(int row) {
		list.performItemClick(list.getChildAt(row), row, row);
		// The row click only records the intent, so the test builds GoodsShow2 from it and waits
		// until its grid has cells.
		GoodsShow2 shop = Robolectric.buildActivity(GoodsShow2.class, shadowOf(page).getNextStartedActivity()).setup().get();
		Idle.until(() -> shop.findViewById(R.id.gridView_goods) != null
				&& ((GridView) shop.findViewById(R.id.gridView_goods)).getChildCount() > 0);
		return shop.findViewById(R.id.gridView_goods);
	}

	private void logInAsShop1() {
		// User 2 of department 201, the merchant of the first base shop.
		UtilTool.storeUser(app, "USER_ID", "2");
		UtilTool.storeUser(app, "DEPT_ID", "201");
		UtilTool.storeUser(app, "N_ROLEID", "1");
	}

	private void moveTo(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Opens a drop-down and taps the left entry, then the right one. */
	private void choose(int title, String left, String right) {
		click(title);
		pick(R.id.menuList, left);
		pick(R.id.detailList, right);
	}

	private void pick(int listId, String item) {
		ListView lv = page.findViewById(listId);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (item.equals(lv.getAdapter().getItem(i))) {
				// The view is built afresh, so the click does not depend on which rows are laid
				// out.
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				return;
			}
		}
		// An item the list does not offer fails the test and names the item.
		throw new AssertionError(item + " not in the list");
	}

	private static MotionEvent up() {
		// A touch release at (5, 5), inside the entry.
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0);
	}

	private void click(int id) {
		page.findViewById(id).performClick();
		// Idling the main looper runs work posted by the click, such as showing a popup, before
		// the test looks for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Waits until the list shows these rows (shop names, or its message). */
	private void shows(String expected) {
		try {
			Idle.until(() -> expected.equals(String.join(",", rows())));
		} catch (AssertionError e) {
			// When waiting fails, assertEquals fails again so that the message shows the expected
			// and the actual rows.
			assertEquals(expected, String.join(",", rows()));
		}
	}

	private List<String> rows() {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// The list has a footer while it pages, so its adapter may be wrapped, and the wrapped
		// adapter holds the rows.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Shop rows are maps with a name; a message such as 暂无数据 is a plain item and is read
			// with String.valueOf.
			names.add(item instanceof Map ? (String) ((Map<?, ?>) item).get("name") : String.valueOf(item));
		}
		return names;
	}
}
