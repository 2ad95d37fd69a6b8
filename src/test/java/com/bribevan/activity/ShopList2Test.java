/*
 * Tests ShopList2, the shopping cart, which reads and saves the local cart table through DBUtils.
 * setUp logs in user 1 as a buyer, empties both user 1's cart and the visitor's (user "") and
 * stores three shops through store. open starts the cart as MySelfActivity does. Helpers find rows
 * by their visible texts and flatten the list into one string, so most checks compare that string
 * to the expected totals. Leaving with back writes changes to the table, and a reopened cart shows
 * what was saved.
 */
package com.bribevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.service.ServiceTiJiao;
import com.gs.util.UtilTool;
import com.gs_sbdt.db.DBUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;
import support.Idle;

/**
 * The tall screen lets the ListView create a child for every cart row; a ListView only creates the
 * rows that fit on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class ShopList2Test {
	/**
	 * The cart table that store fills and the tests query.
	 */
	private static final String CART = MapApps.BUY_TABLE_NAME;
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		UtilTool.storeString(app, MapApps.IP_URL, "http://www.app-server.example/gsmobile/MobileCommonServlet?");
		UtilTool.storeUser(app, "USER_ID", "1");
		UtilTool.storeUser(app, "DEPT_ID", "101");
		// Role 2 is the buyer role that checkout accepts.
		UtilTool.storeUser(app, "N_ROLEID", "2");
		// The local database outlives a test (DatabaseHelper is one per process).
		DBUtils.delete(CART, app, "1");
		// The visitor's cart is stored under an empty user id and must be cleared too.
		DBUtils.delete(CART, app, "");
		storeCart("1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The shops of seed.sql as GoodsShow2 stores them; goods: name, id, price, packing fee, saving, number. */
	private void storeCart(String user) {
		// Shop fields are FID, name, dept id, phone numbers (space-separated, or null), delivery
		// fee, the sum that makes delivery free, minimum order, in-range flag, wait minutes, and
		// stored total. The totals bear this out: 京味小馆's 76.0 is at least 50, so delivery is 0.0,
		// while 川香阁's 44.0 is below 80, so 6.0 is added. A saving of 7 on two goods shows 省:14.0元,
		// and a packing fee of 1 on two goods shows 2×1 2.0.
		store(user, "1,京味小馆,201,13800000002,5,50,20,true,30,74.0", "宫保鸡丁,9001,28,1,7,2", "地三鲜,9003,18,0.0,0.0,1");
		store(user, "2,川香阁,202,13800000003 010-62000003,6,80,30,false,40,44.0", "麻婆豆腐,9102,22,0.0,0.0,2");
		store(user, "3,鲜果铺,203,null,0,30,10,false,30,12.0", "西瓜,9201,12,0.0,0.0,1");
	}

	/**
	 * Goods are keyed by name in a LinkedHashMap so they keep the order given. path, variety and
	 * OP_ID take fixed values.
	 */
	private void store(String user, String shop, String... goods) {
		Map<String, Map<String, String>> map = new LinkedHashMap<String, Map<String, String>>();
		for (String line : goods) {
			String[] g = line.split(",");
			map.put(g[0], Map.of("path", "null", "variety", "101", "OP_ID", "9", "FID", g[1], "price", g[2], "package", g[3],
					"chajia", g[4], "number", g[5]));
		}
		String[] s = shop.split(",");
		DBUtils.insertBySql(CART, app, map, user, s[0], s[1], "1", s[2], s[3], s[4], "1", s[5], s[6], s[9], s[7], "10", s[8]);
	}

	/** The cart as MySelfActivity opens it. */
	private static ShopList2 open() {
		// IsShow YES and BACK false match the intent MySelfActivity starts.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopList2.class).putExtra("SHOPED", "CHECKED")
				.putExtra("IsShow", "YES").putExtra("BACK", "false");
		return Robolectric.buildActivity(ShopList2.class, intent).setup().get();
	}

	@Test
	public void listsEachShopWithItsTotalsAndAHeaderTapFoldsIt() {
		ShopList2 cart = open();
		// 京味小馆: 56 + 18 plus 2.0 packing gives 76.0. Delivery is free because that is at least 50.
		assertEquals("京味小馆 | 宫保鸡丁 28 省:14.0元 56.0 2 | 地三鲜 18 省:0.0元 18.0 1 | 2×1 2.0 数量:3 运费:0.0 小计:76.0"
				+ " | 川香阁 | 麻婆豆腐 22 省:0.0元 44.0 2 | 数量:2 运费:6.0 小计:50.0 | 鲜果铺 | 西瓜 12 省:0.0元 12.0 1"
				+ " | 数量:1 运费:0.0 小计:12.0", shown(cart));
		// Tapping a header hides that shop's goods and subtotal row; a second tap shows them
		// again.
		header(cart, "川香阁").performClick();
		assertTrue(shown(cart).contains("小计:76.0 | 川香阁 | 鲜果铺 | 西瓜"));
		header(cart, "川香阁").performClick();
		assertTrue(shown(cart).contains("川香阁 | 麻婆豆腐"));
	}

	@Test
	public void plusMinusAndTheCheckboxChangeTheTotalsAndAreSavedOnBack() {
		ShopList2 cart = open();
		// 地三鲜 goes from 1 to 2, giving 36.0. The quantity becomes 4 and the subtotal 56 + 36 + 2 =
		// 94.0.
		goods(cart, "地三鲜").findViewById(R.id.btup).performClick();
		assertTrue(shown(cart), shown(cart).contains("地三鲜 18 省:0.0元 36.0 2 | 2×1 2.0 数量:4 运费:0.0 小计:94.0"));
		// Below the minimum order (30): a warning, and no checkout.
		goods(cart, "麻婆豆腐").findViewById(R.id.btdown).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("您在川香阁购买的商品不满起送价了"));
		// Below the minimum, the shop's checkout checkbox stops reacting.
		assertFalse(header(cart, "川香阁").findViewById(R.id.singlecheck).isClickable());
		// 22 + 6.0 delivery = 28.0.
		assertTrue(shown(cart).contains("麻婆豆腐 22 省:0.0元 22.0 1 | 数量:1 运费:6.0 小计:28.0"));
		// Minus at one asks to delete the goods. Confirming removes 川香阁 entirely, since it had
		// only that goods.
		goods(cart, "麻婆豆腐").findViewById(R.id.btdown).performClick();
		confirm("商品已经减到零，是否删除？");
		assertFalse(shown(cart).contains("川香阁"));
		// An unchecked goods leaves the totals, packing fee included.
		goods(cart, "宫保鸡丁").findViewById(R.id.isCheckBox).performClick();
		// Without 宫保鸡丁 and its 2.0 packing only 36 is left. That is below 50, so the 5.0 delivery
		// applies: 41.0.
		assertTrue(shown(cart).contains("地三鲜 18 省:0.0元 36.0 2 | 数量:2 运费:5.0 小计:41.0"));

		back(cart);
		Map<String, String> stored = DBUtils.select(CART, app, "1", "1", "1", "京味小馆").get("地三鲜");
		// The saved consume 92.0 is 56 + 36, both goods. Yet the reopened cart still leaves the
		// unticked one out of its 41.0 subtotal.
		assertEquals("2 92.0", stored.get("number") + " " + stored.get("consume"));
		assertTrue(DBUtils.select(CART, app, "1", "2", "1", "川香阁").isEmpty());
		assertTrue(shown(open()).contains("宫保鸡丁 28 省:14.0元 56.0 2 | 地三鲜 18 省:0.0元 36.0 2 | 数量:2 运费:5.0 小计:41.0"));
	}

	@Test
	public void tickingAGoodsAgainBringsBackItsPackingFee() {
		ShopList2 cart = open();
		goods(cart, "宫保鸡丁").findViewById(R.id.isCheckBox).performClick();
		goods(cart, "宫保鸡丁").findViewById(R.id.isCheckBox).performClick();
		// Ticking again restores the 2×1 packing line and the 76.0 subtotal.
		assertTrue(shown(cart), shown(cart).contains("地三鲜 18 省:0.0元 18.0 1 | 2×1 2.0 数量:3 运费:0.0 小计:76.0"));
	}

	@Test
	public void minusOnAGoodsKeptAtZeroLeavesTheOthersPackingFee() {
		DBUtils.delete(CART, app, "1");
		// Replaces the cart with one of each goods, both with a packing fee of 1.
		store("1", "1,京味小馆,201,13800000002,5,50,20,true,30,46.0", "宫保鸡丁,9001,28,1,7,1", "地三鲜,9003,18,1,0.0,1");
		ShopList2 cart = open();
		for (int i = 0; i < 2; i++) {
			goods(cart, "宫保鸡丁").findViewById(R.id.btdown).performClick();
			// Each minus at one asks to delete, and cancelling keeps the goods. 地三鲜's own 1×1
			// packing line must remain.
			ShadowDialog.getLatestDialog().findViewById(R.id.pay_cannel).performClick();
		}
		assertTrue(shown(cart), shown(cart).contains("地三鲜 18 省:0.0元 18.0 1 | 1×1 1.0"));
	}

	@Test
	public void deletingAGoodsOrAShopAndClearingAreSavedWhenLeaving() {
		ShopList2 cart = open();
		// A long press on a goods row deletes that goods; a long press on a shop header deletes
		// the shop.
		goods(cart, "地三鲜").findViewById(R.id.catalog_).performLongClick();
		confirm("是否删除？");
		header(cart, "川香阁").performLongClick();
		confirm("是否删除？");
		// 宫保鸡丁 56 plus its 2.0 packing is 58.0.
		String left = "京味小馆 | 宫保鸡丁 28 省:14.0元 56.0 2 | 2×1 2.0 数量:2 运费:0.0 小计:58.0 | 鲜果铺 | 西瓜 12 省:0.0元 12.0 1"
				+ " | 数量:1 运费:0.0 小计:12.0";
		assertEquals(left, shown(cart));
		back(cart);
		assertEquals(left, shown(cart = open()));

		cart.findViewById(R.id.clear).performClick();
		confirm("确定清除购物车？");
		// After clearing, the empty-cart view is shown, and leaving saves the empty cart.
		assertTrue(cart.findViewById(R.id.shopCar).isShown());
		back(cart);
		assertTrue(DBUtils.select(CART, app, "1").isEmpty());
	}

	@Test
	public void cancellingTheClearKeepsTheStoredCart() {
		ShopList2 cart = open();
		cart.findViewById(R.id.clear).performClick();
		// Cancelling the clear changes nothing, so the reopened cart still starts with the first
		// shop.
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_cannel).performClick();
		back(cart);
		assertTrue(shown(open()).startsWith("京味小馆 | 宫保鸡丁"));
	}

	@Test
	public void checkoutAsksAVisitorToLogInAndANonBuyerForABuyerAccount() {
		UtilTool.storeUser(app, "USER_ID", "");
		// A visitor's cart is stored under the empty user id.
		storeCart("");
		ShopList2 cart = open();
		header(cart, "京味小馆").findViewById(R.id.singlecheck).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_login).performClick();
		Intent login = shadowOf(app).getNextStartedActivity();
		// The login screen gets CHECKED with the value SHOPED, the reverse of the cart's own
		// extra.
		assertEquals("SHOPED", login.getStringExtra("CHECKED"));
		Login screen = Robolectric.buildActivity(Login.class, login).setup().get();
		((EditText) screen.findViewById(R.id.edt_dl_nc)).setText("buyer1");
		((EditText) screen.findViewById(R.id.edt_dl_mm)).setText("123456");
		screen.findViewById(R.id.btn_dl_reg).performClick();
		// The login answer is asynchronous; the screen finishes once it succeeds.
		Idle.until(screen::isFinishing);
		// Back in the cart as a buyer, whose cart the visitor's has become: checkout goes on.
		header(cart, "京味小馆").findViewById(R.id.singlecheck).performClick();
		assertEquals(Payment.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The visitor's rows no longer exist under the empty id.
		assertTrue(DBUtils.select(CART, app, "").isEmpty());
		assertEquals(3, ((Map<?, ?>) DBUtils.select(CART, app, "1").get(0)).size());

		// User 2 with role 1 is not a buyer, so checkout asks for a buyer login instead.
		UtilTool.storeUser(app, "USER_ID", "2");
		UtilTool.storeUser(app, "N_ROLEID", "1");
		header(cart, "京味小馆").findViewById(R.id.singlecheck).performClick();
		assertEquals("请您使用买家用户登陆，是否登陆？", dialogText().trim());
	}

	@Test
	public void checkoutOutsideTheRangeConfirmsThenPaymentStoresTheOrder() throws Exception {
		ShopList2 cart = open();
		// Inside the range: straight to Payment, the shop's order line once.
		header(cart, "京味小馆").findViewById(R.id.singlecheck).performClick();
		Intent inside = shadowOf(app).getNextStartedActivity();
		// In order: dept 201, two goods, delivery 0.0, then ids, numbers, prices and packing fees
		// each ended by @. The 0.0 fee of 地三鲜 leaves an empty field, and # closes the shop.
		assertEquals("201,2,0.0,9001@9003@,2@1@,28@18@,1@@#", inside.getStringExtra("SHOPINFO"));

		// 川香阁 was stored with the in-range flag false, so checkout first asks for confirmation.
		header(cart, "川香阁").findViewById(R.id.singlecheck).performClick();
		assertTrue(dialogText().contains("送货地点已经超过2公里的设定范围"));
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_yes).performClick();
		Intent order = shadowOf(app).getNextStartedActivity();
		Payment payment = Robolectric.buildActivity(Payment.class, order).setup().get();
		String shown = texts(payment.getWindow().getDecorView());
		// 2 × 22 = 44 plus 6.0 delivery gives 50.0.
		assertTrue(shown, shown.contains("川香阁 麻婆豆腐 ×2 22元 包装费：0.0元 运费：6.0元 合计：50.0元"));

		// The seed already has orders, so only the increase is checked.
		int before = server.db().rows("select * from orders").size();
		payment.findViewById(R.id.payment_confirm).performClick();
		Idle.until(payment::isFinishing);
		List<Map<String, Object>> orders = server.db().rows("select user_id, shop_name, content, total, N_DDZTID,"
				+ " N_DINGDANID from orders order by N_DINGDANID desc");
		assertEquals(before + 1, orders.size());
		String id = (String) orders.get(0).remove("N_DINGDANID");
		// The new order row holds user 1, the shop, the SHOPINFO string unchanged, the 50.0 total
		// and state 1.
		assertEquals("[1, 川香阁, 202,1,6.0,9102@,2@,22@#, 50.0, 1]", orders.get(0).values().toString());
		// The wait service gets the shop's 40 minutes as 2400 seconds, together with the new
		// order's id.
		Intent waiting = shadowOf(app).getNextStartedService();
		assertEquals(ServiceTiJiao.class.getName() + " 2400 " + id, waiting.getComponent().getClassName() + " "
				+ waiting.getStringExtra("TIME") + " " + waiting.getStringExtra("DDID"));
		assertTrue(cart.isFinishing());
		// The ordered shop has been removed from the stored cart.
		assertTrue(DBUtils.select(CART, app, "1", "2", null, "川香阁").isEmpty());
	}

	@Test
	public void anUntickedGoodsIsLeftOutOfTheOrder() throws Exception {
		ShopList2 cart = open();
		goods(cart, "地三鲜").findViewById(R.id.isCheckBox).performClick();
		header(cart, "京味小馆").findViewById(R.id.singlecheck).performClick();
		Payment payment = Robolectric.buildActivity(Payment.class, shadowOf(app).getNextStartedActivity()).setup().get();
		payment.findViewById(R.id.payment_confirm).performClick();
		Idle.until(payment::isFinishing);
		// With 地三鲜 unticked, only 9001 goes into the order: 56 plus 2.0 packing is 58.0.
		assertEquals("201,1,0.0,9001@,2@,28@,1@# 58.0",
				server.db().value("select content || ' ' || total from orders order by N_DINGDANID desc limit 1"));
	}

	@Test
	public void callDialsTheShopOffersItsNumbersOrSaysItHasNone() {
		// HomeTab is built first so HomeTab.host exists when the shop without a number sends the
		// user to tab 0.
		Robolectric.buildActivity(HomeTab.class).setup();
		ShopList2 cart = open();
		header(cart, "京味小馆").findViewById(R.id.singlecall).performClick();
		Intent call = shadowOf(app).getNextStartedActivity();
		// A single number is called directly.
		assertEquals(Intent.ACTION_CALL + " tel:13800000002", call.getAction() + " " + call.getData());

		// Two space-separated numbers become a list. Item 1 is the second, and dialling it drops
		// the dash.
		header(cart, "川香阁").findViewById(R.id.singlecall).performClick();
		ShadowAlertDialog numbers = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("联系商户 拨打电话：010-62000003", numbers.getTitle() + " " + numbers.getItems()[1]);
		numbers.clickOnItem(1);
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:01062000003", dial.getAction() + " " + dial.getData());

		// Without a number, confirming the notice finishes the cart and selects tab 0.
		header(cart, "鲜果铺").findViewById(R.id.singlecall).performClick();
		confirm("商家没有留下联系方式，请选择其他商家！");
		assertEquals(0, HomeTab.host.getCurrentTab());
		assertTrue(cart.isFinishing());
	}

	@Test
	public void aShopThatSendsNoNumberSaysItHasNone() throws Exception {
		// The shop reaches the cart through the real path this time: list, goods screen, add
		// button, cart bar.
		server.db().update("update shops set sjdh_value = null where FID = '1'");
		// The stored location and city let DataListPage query the stubbed shops.
		UtilTool.storeString(app, "G_latitude", "39.9820");
		UtilTool.storeString(app, "G_longitude", "116.3100");
		UtilTool.storeString(app, "shiId", "1101");
		Robolectric.buildActivity(HomeTab.class).setup();
		DataListPage list = Robolectric.buildActivity(DataListPage.class).setup().get();
		ListView shops = list.findViewById(R.id.mainDisplayContent);
		// More than one child means the shop rows, not just a placeholder, are present.
		Idle.until(() -> shops.getChildCount() > 1);
		shops.performItemClick(shops.getChildAt(0), 0, 0);
		GoodsShow2 goods = Robolectric.buildActivity(GoodsShow2.class, shadowOf(list).getNextStartedActivity()).setup().get();
		Idle.until(() -> goods.findViewById(R.id.gridView_goods) != null
				&& ((ViewGroup) goods.findViewById(R.id.gridView_goods)).getChildCount() > 0);
		((ViewGroup) goods.findViewById(R.id.gridView_goods)).getChildAt(0).findViewById(R.id.add_img).performClick();
		// The cart bar starts ShopList2 for a result.
		goods.findViewById(R.id.shopLayout).performClick();
		ShopList2 cart = Robolectric.buildActivity(ShopList2.class, shadowOf(goods).getNextStartedActivityForResult().intent)
				.setup().get();
		header(cart, "京味小馆").findViewById(R.id.singlecall).performClick();
		confirm("商家没有留下联系方式，请选择其他商家！");
	}

	@Test
	public void continueAddingGoesBackToTheGoodsWithTheChange() {
		// The dept and mbid that the goods screen uses to load shop 1's goods.
		UtilTool.storeString(app, "sj_dept_id", "201");
		UtilTool.storeString(app, "mbid", "301");
		Intent shop = new Intent(app, GoodsShow2.class).putExtra("FID", "1").putExtra("OP_ID_PK", "1")
				.putExtra("shangJiaName", "京味小馆").putExtra("qsjg_value", "20");
		GoodsShow2 goods = Robolectric.buildActivity(GoodsShow2.class, shop).setup().get();
		View bar = goods.findViewById(R.id.shopLayout);
		// The bar is clickable only once the goods screen has loaded.
		Idle.until(bar::hasOnClickListeners);
		bar.performClick();
		IntentForResult started = shadowOf(goods).getNextStartedActivityForResult();
		ShopList2 cart = Robolectric.buildActivity(ShopList2.class, started.intent).setup().get();
		goods(cart, "地三鲜").findViewById(R.id.btup).performClick();
		// The addition button finishes the cart with a result.
		cart.findViewById(R.id.addition).performClick();
		assertTrue(cart.isFinishing());
		// Feeding the result back updates the bar: 4 goods, 56 + 36 = 92.0.
		shadowOf(goods).receiveResult(started.intent, shadowOf(cart).getResultCode(), shadowOf(cart).getResultIntent());
		assertEquals("4 92.0 去买单！", texts(bar));
	}

	@Test
	public void continueShoppingSavesClosesTheCartAndShowsTab0() {
		// HomeTab starts on tab 3 so the switch to tab 0 can be seen.
		Robolectric.buildActivity(HomeTab.class, new Intent().putExtra("currentIndex", 3)).setup();
		ShopList2 cart = open();
		// The continue-adding button is hidden when the cart is opened from the personal tab.
		assertFalse(cart.findViewById(R.id.addition).isShown());
		goods(cart, "西瓜").findViewById(R.id.btup).performClick();
		cart.findViewById(R.id.shopping).performClick();
		assertTrue(cart.isFinishing());
		assertEquals(0, HomeTab.host.getCurrentTab());
		// Continuing to shop saves the raised 西瓜 quantity before the cart closes.
		assertEquals("2", DBUtils.select(CART, app, "1", "3", null, "鲜果铺").get("西瓜").get("number"));
	}

	private static void back(Activity activity) {
		// Only a key-down is sent; the cart must already finish on it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	/**
	 * The text of the latest dialog, the one shared by confirmations and notices.
	 */
	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_payment)).getText().toString();
	}

	/** Checks the shared dialog's question and taps 确定. */
	private static void confirm(String question) {
		assertEquals(question, dialogText().trim());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.pay_yes).performClick();
		// Confirming closes the dialog.
		assertFalse(dialog.isShowing());
	}

	/**
	 * Finds the row whose title shows the shop; its detail view holds the checkbox and call
	 * button.
	 */
	private static View header(ShopList2 cart, String shop) {
		return row(cart, R.id.title_, shop).findViewById(R.id.detail);
	}

	private static View goods(ShopList2 cart, String name) {
		return row(cart, R.id.tvName, name);
	}

	private static View row(ShopList2 cart, int id, String text) {
		ListView list = cart.findViewById(R.id.lvWares);
		// Idling first lets pending list updates lay out their rows before searching.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView view = list.getChildAt(i).findViewById(id);
			// Only visible texts match, so fields in folded or hidden parts of a row are ignored.
			if (view.isShown() && text.equals(view.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		// The message includes the whole cart text, so a failed lookup shows what was there.
		throw new AssertionError("no row " + text + " in " + shown(cart));
	}

	/** The texts the cart shows, rows joined by " | " (the buttons' fixed words left out). */
	private static String shown(ShopList2 cart) {
		ListView list = cart.findViewById(R.id.lvWares);
		// Idled for the same reason as in row.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			String row = texts(list.getChildAt(i));
			// Rows with nothing visible, such as folded ones, are skipped so no empty segments
			// appear.
			if (!row.isEmpty()) {
				rows.add(row);
			}
		}
		return String.join(" | ", rows);
	}

	/** The texts a view shows (the buttons' fixed words left out), joined by spaces. */
	private static String texts(View view) {
		String texts = "";
		// Walks visible children depth-first. Hidden views and everything under them are skipped.
		if (view.isShown() && view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts += " " + texts(((ViewGroup) view).getChildAt(i));
			}
		} else if (view.isShown() && view instanceof TextView && !(view instanceof Button) && view.getId() != View.NO_ID) {
			texts = ((TextView) view).getText().toString();
		}
		// Collapses the extra spaces that empty children leave behind, so the result is
		// single-spaced.
		return texts.trim().replaceAll(" +", " ");
	}
}
