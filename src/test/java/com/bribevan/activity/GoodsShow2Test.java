/*
 * Tests GoodsShow2, the shop page the map opens, together with the screens it starts: the cart
 * ShopList2, the goods detail DataDetailPage_new, the shop detail DataDetailPage, the picture grid
 * MoreImage and the full-size pager. Legacy graphics mode makes the canvas record text and circle
 * calls, which is how the tab badge is read. setUp starts a stub server and points the static and
 * stored server and picture addresses at it. It also stores user 1 with role 2 and empties the
 * local cart and collected-shops tables. fromMap builds the intent the map sends, open waits for
 * the first category's goods, and page, tile and fragment find the pager's fragments by tag.
 */
package com.bribevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gs.util.BitmapCache;
import com.gs.util.UtilTool;
import com.gs.view.ImageTextButton;
import com.gs.view.MyRadioButton;
import com.gs_sbdt.db.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stubserver.ServerError;
import stubserver.StubServer;
import support.Idle;

/** GoodsShow2 as the map opens it, its pages, the cart, the details and pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class GoodsShow2Test {

	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;
	/**
	 * Kept by open so the cart test can pause, stop and later restart the very same shop activity.
	 */
	private ActivityController<GoodsShow2> controller;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		// The addresses are set both as MapApps statics and as stored strings, all before any
		// activity is built.
		MapApps.URL2 = "http://www.app-server.example/gsmobile/MobileCommonServlet?";
		MapApps.PIC_PATH = "http://www.app-server.example/gsmobile/ImageHTTPClient";
		UtilTool.storeString(app, "IP_URL", MapApps.URL2);
		UtilTool.storeString(app, "PIC_PATH", MapApps.PIC_PATH);
		UtilTool.storeUser(app, "USER_ID", "1");
		UtilTool.storeUser(app, "N_ROLEID", "2");
		// The cart lives in this local table and outlives the activity (see the reopen in the
		// plus-and-minus test), so clearing it is what gives each test an empty cart.
		DatabaseHelper.get(app).getWritableDatabase().delete(MapApps.BUY_TABLE_NAME, null, null);
		DatabaseHelper.get(app).getWritableDatabase().delete(DatabaseHelper.Shangjia_TABLE, null, null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void showsATabPerCategoryAndAGridOfItsGoods() {
		GoodsShow2 shop = open();
		RadioGroup tabs = shop.findViewById(R.id.rg_nav_content);
		String names = "";
		for (int i = 0; i < tabs.getChildCount(); i++) {
			names += ((TextView) tabs.getChildAt(i)).getText() + " ";
		}
		// Five categories, more than four, which is what makes the scroll arrows appear in the
		// next test.
		assertEquals("热菜 凉菜 主食 饮品 汤羹 ", names);
		assertEquals(3, page(shop, 0).getChildCount());
		View tile = tile(shop, 0);
		// The first good costs 28 instead of 35, and the savings label shows 35 − 28 = 7.
		assertEquals("宫保鸡丁 28元 原价:35元 省7元", text(tile, R.id.sj_name) + " " + text(tile, R.id.new_jia) + " "
				+ text(tile, R.id.old_jia) + " " + text(tile, R.id.sheng_jia));
		assertTrue((((TextView) tile.findViewById(R.id.old_jia)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(View.VISIBLE, tile.findViewById(R.id.parcel).getVisibility());
		// The second good has no original price, so its old-price label is hidden.
		assertEquals(View.GONE, tile(shop, 1).findViewById(R.id.old_jia).getVisibility());
		assertPicture(tile.findViewById(R.id.goodsShow_iv), 48);
	}

	@Test
	public void moreThanFourTabsScrollAndAnEmptyCategorySaysSo() {
		GoodsShow2 shop = open();
		assertEquals(View.VISIBLE, shop.findViewById(R.id.iv_nav_right).getVisibility());
		((RadioGroup) shop.findViewById(R.id.rg_nav_content)).getChildAt(4).performClick();
		Idle.until(() -> "暂无商品！".equals(waitText(shop, 4)));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.iv_nav_left).getVisibility());
		assertEquals(View.GONE, shop.findViewById(R.id.iv_nav_right).getVisibility());
	}

	@Test
	public void plusAndMinusChangeTheTileTheBadgeAndTheBarAndLeavingKeepsTheCart() {
		GoodsShow2 shop = open();
		// The bar shows the count, the total and the buy label; with the minimum order of 20 and
		// nothing in the cart, 20 is still missing.
		assertEquals("0 0.0 还差￥20起送！", bar(shop));
		View tile = tile(shop, 0);
		tile(shop, 2).findViewById(R.id.add_img).performClick();
		// One good at 18 leaves 20 − 18 = 2.0 missing before the shop delivers.
		assertEquals("1 18.0 还差￥2.0起送！", bar(shop));
		tile.findViewById(R.id.add_img).performClick();
		tile.findViewById(R.id.add_img).performClick();
		assertEquals("2", text(tile, R.id.buy_num));
		// 18 + 2 × 28 = 74 reaches the minimum, so the label changes to the pay prompt.
		assertEquals("3 74.0 去买单！", bar(shop));
		// The first tab's badge counts every piece from that category in the cart, 1 + 2 = 3.
		assertEquals("3", badge(shop, 0));
		tile(shop, 2).findViewById(R.id.del_img).performClick();
		tile.findViewById(R.id.del_img).performClick();
		// 74 − 18 − 28 = 28 with a single piece left in the cart.
		assertEquals("1 28.0 去买单！", bar(shop));

		shop.findViewById(R.id.goodsShow_LeftBtn).performClick();
		assertTrue(shop.isFinishing());
		// A new activity built from the same intent reads the cart from the local table, so the
		// kept good shows 1 and the removed one 0.
		GoodsShow2 again = open();
		assertEquals("1", text(tile(again, 0), R.id.buy_num));
		assertEquals("0", text(tile(again, 2), R.id.buy_num));
		assertEquals("1 28.0 去买单！", bar(again));
	}

	@Test
	public void pricesWithTwoDecimalsAddUpExactly() throws Exception {
		// The price is stored with its unit suffix and two decimals.
		server.db().update("update goods set N_PRICE = '18.25元' where FID = '9003'");
		GoodsShow2 shop = open();
		tile(shop, 2).findViewById(R.id.add_img).performClick();
		tile(shop, 2).findViewById(R.id.add_img).performClick();
		tile(shop, 2).findViewById(R.id.del_img).performClick();
		// 2 × 18.25 − 18.25 = 18.25, and 20 − 18.25 = 1.75 exactly, with no trailing
		// binary-fraction digits in either label.
		assertEquals("1 18.25 还差￥1.75起送！", bar(shop));
	}

	@Test
	public void aClosedShopSaysSoAndSellsNothing() throws Exception {
		server.db().update("update shops set n_isonline = '0' where FID = '1'");
		GoodsShow2 shop = open();
		assertEquals(View.GONE, shop.findViewById(R.id.shopLayout).getVisibility());
		assertEquals(View.GONE, tile(shop, 0).findViewById(R.id.real_buy).getVisibility());
		assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_payment)).contains("本店已经休息了"));
	}

	@Test
	public void recycledTilesShowTheirOwnGoods() {
		GoodsShow2 shop = open();
		GridView grid = page(shop, 0);
		// Position 1 is drawn into the view already used for position 0, so the old price and
		// savings shown for the first good must be hidden again for the second.
		View tile = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
		assertEquals("京酱肉丝", text(tile, R.id.sj_name));
		assertEquals(View.GONE, tile.findViewById(R.id.old_jia).getVisibility());
		assertEquals(View.GONE, tile.findViewById(R.id.sheng_jia).getVisibility());
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void aRecycledThumbnailShowsItsOwnPicture() {
		Bitmap one = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		Bitmap two = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		BitmapCache.getInstance().addCacheBitmap("one.png", one);
		BitmapCache.getInstance().addCacheBitmap("two.png", two);
		// The extra holds a list of URL lists, and both bitmaps are already cached, so no download
		// is involved.
		ArrayList lists = new ArrayList();
		lists.add(new ArrayList<String>(Arrays.asList("one.png", "two.png")));
		lists.add(new ArrayList<String>(Arrays.asList("one.png", "two.png")));
		Bundle extras = new Bundle();
		extras.putParcelableArrayList("listSmallImgUrl", lists);
		Activity pictures = Robolectric.buildActivity(MoreImage.class, new Intent(app, MoreImage.class).putExtras(extras))
				.setup().get();
		GridView grid = pictures.findViewById(R.id.gridview);
		// As with the goods tiles, position 1 reuses position 0's cell and must replace its
		// picture with bitmap two.
		View cell = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
		assertSame(two, ((BitmapDrawable) ((ImageView) ((ViewGroup) cell).getChildAt(1)).getDrawable()).getBitmap());
	}

	@Test
	public void theCartButtonAndTheTabsWorkHoweverTheyAreMade() {
		// Building the button from attributes, as inflation does, only has to succeed; the
		// code-built button is the one whose text is checked.
		AttributeSet background = Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.background, "@drawable/shop_btn1").build();
		new ImageTextButton(app, background);
		ImageTextButton made = new ImageTextButton(app, "0");
		made.setBackgroundResource(R.drawable.shop_btn1);
		made.setText("3", "74.0");
		assertEquals("3 74.0", String.join(" ", made.getText()));

		// The static cart map holds one good of category 101 with quantity 2, which is what the
		// tab badge reads.
		GoodsShow2.totalMap = new HashMap<String, Map<String, String>>();
		GoodsShow2.totalMap.put("宫保鸡丁", new HashMap<String, String>(Map.of("variety", "101", "number", "2")));
		MyRadioButton tab = new MyRadioButton(app);
		tab.layout(0, 0, 120, 60);
		// A first draw before the tab has any member; the second draw, after addTabMember, must
		// end with the quantity "2" as its last text.
		tab.draw(new Canvas(Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888)));
		tab.addTabMember(new MyRadioButton.TitleQuantity("101", "2"));
		Canvas canvas = new Canvas(Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888));
		tab.draw(canvas);
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		assertEquals("2", drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text);
	}

	@Test
	public void theCartBarOpensTheCartAndItsChangesShowOnReturn() {
		GoodsShow2 shop = open();
		tile(shop, 0).findViewById(R.id.add_img).performClick();
		shop.findViewById(R.id.shopLayout).performClick();
		// Pauses, saves and stops the shop as happens when the cart covers it, so the later
		// restart and resume follow the real order of events.
		ActivityController<GoodsShow2> behind = controller.pause().saveInstanceState(new Bundle()).stop();
		IntentForResult started = shadowOf(shop).getNextStartedActivityForResult();
		assertEquals(ShopList2.class.getName(), started.intent.getComponent().getClassName());
		ShopList2 cart = Robolectric.buildActivity(ShopList2.class, started.intent).setup().get();
		ListView wares = cart.findViewById(R.id.lvWares);
		// The cart's up button adds one more of the good already in the cart, and the back key
		// then ends the cart with its result.
		wares.getChildAt(1).findViewById(R.id.btup).performClick();
		cart.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The cart's result is handed to the shop by hand before it is restarted, because the two
		// activities don't run together here.
		shadowOf(shop).receiveResult(started.intent, shadowOf(cart).getResultCode(), shadowOf(cart).getResultIntent());
		behind.restart().resume();
		Idle.until(() -> page(shop, 0) != null && page(shop, 0).getChildCount() > 0);
		assertEquals("2", text(tile(shop, 0), R.id.buy_num));
		// 2 × 28 = 56, so the change made in the cart shows on the tile and in the bar.
		assertEquals("2 56.0 去买单！", bar(shop));
	}

	@Test
	public void aTileOpensItsDetailWithTheLayoutsLabels() {
		GoodsShow2 shop = open();
		// Tapping the first tile opens its detail, whose field labels come from the layout and
		// whose values come from the server.
		page(shop, 0).performItemClick(tile(shop, 0), 0, 0);
		Intent started = shadowOf(shop).getNextStartedActivity();
		Activity detail = Robolectric.buildActivity(DataDetailPage_new.class, started).setup().get();
		LinearLayout fields = detail.findViewById(R.id.detail_fields);
		Idle.until(() -> fields.getChildCount() > 0);
		assertEquals("名称：宫保鸡丁", ((TextView) fields.getChildAt(0)).getText().toString());
		assertEquals("价格：28元", ((TextView) fields.getChildAt(1)).getText().toString());
		assertEquals("介绍：鸡丁花生米，微辣", ((TextView) fields.getChildAt(fields.getChildCount() - 1)).getText().toString());
	}

	@Test
	public void theShopDetailCollectsTheShopAndShowsItsPicturesFullSize() {
		Activity detail = shopDetail();
		assertEquals("京味小馆 电话：13800000002 起送价：20元", text(detail.findViewById(R.id.detail_name)) + " "
				+ text(detail.findViewById(R.id.detail_tel)) + " " + text(detail.findViewById(R.id.detail_qsjg)));
		assertPicture(detail.findViewById(R.id.detail_img), 64);
		// A second tap does not add a second row: the table ends with one row for the shop.
		detail.findViewById(R.id.detail_collect).performClick();
		detail.findViewById(R.id.detail_collect).performClick();
		// Each row holds the user id, the shop FID, the shop's FNAME and its picture name.
		assertEquals("1 1 商家名称:京味小馆#地址:海淀区中关村大街1号 shop1.png|", collected());

		detail.findViewById(R.id.detail_pictures).performClick();
		Activity grid = Robolectric.buildActivity(MoreImage.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		GridView thumbnails = grid.findViewById(R.id.gridview);
		ViewGroup cell = (ViewGroup) thumbnails.getChildAt(0);
		// The cell's first child is hidden once the picture has arrived, and the second child then
		// holds it.
		Idle.until(() -> cell.getChildAt(0).getVisibility() == View.GONE);
		assertPicture(cell.getChildAt(1), 64);
		thumbnails.performItemClick(cell, 0, 0);
		Activity full = Robolectric.buildActivity(ViewPagerActivity.class, shadowOf(grid).getNextStartedActivity())
				.setup().get();
		// The only picture is shown as number 1 of 1.
		assertEquals("1/1", text(full.findViewById(R.id.img_index)));
		assertPicture(((ViewGroup) full.findViewById(R.id.img_viewpager)).getChildAt(0), 64);
	}

	@Test
	public void collectingNeedsALogin() {
		// An empty USER_ID counts as logged out, so nothing is written to the table.
		UtilTool.storeUser(app, "USER_ID", "");
		shopDetail().findViewById(R.id.detail_collect).performClick();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals("", collected());
	}

	@Test
	public void aGoodsDetailWithoutItsRecordSaysSo() {
		Intent intent = new Intent(app, DataDetailPage_new.class);
		intent.putExtra("OP_ID", "9");
		// No goods record has FID 9999, so the detail shows its no-data text instead of fields.
		intent.putExtra("FID", "9999");
		Activity detail = Robolectric.buildActivity(DataDetailPage_new.class, intent).setup().get();
		Idle.until(() -> "暂无数据".equals(text(detail.findViewById(R.id.wait_text))));
	}

	@Test
	public void whenTheServerCannotBeReachedConfirmingRetries() throws Exception {
		// With the server down when the shop starts, its requests fail and the retry dialog opens.
		server.stop();
		GoodsShow2 shop = Robolectric.buildActivity(GoodsShow2.class, fromMap()).setup().get();
		Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("网络连接异常！请点击确定刷新！", text(dialog.findViewById(R.id.tv_payment)).trim());
		// A server is up again before the confirm button is tapped, so the retry reloads the first
		// category's three goods.
		server = StubServer.start();
		dialog.findViewById(R.id.pay_yes).performClick();
		Idle.until(() -> page(shop, 0) != null && page(shop, 0).getChildCount() == 3);
	}

	@Test
	public void aFailedGoodsLoadOffersAReloadByTap() throws Exception {
		// This handler makes the goods request fail for the first page only; the categories still
		// come.
		server.method("getChildTableInfo_souBao", (db, params, extra) -> {
			throw new ServerError("down");
		});
		GoodsShow2 shop = Robolectric.buildActivity(GoodsShow2.class, fromMap()).setup().get();
		Idle.until(() -> "点击重新加载".equals(waitText(shop, 0)));
		server.stop();
		// The replacement server is a new instance, and the throwing handler was never registered
		// on it, so the reload by tap succeeds.
		server = StubServer.start();
		fragment(shop, 0).getView().findViewById(R.id.wait_lay).performClick();
		Idle.until(() -> page(shop, 0).getChildCount() == 3);
	}

	@Test
	public void withoutANetworkTheNetworkPromptOpens() {
		// With no active network the shop starts the network prompt and finishes at once.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		GoodsShow2 shop = Robolectric.buildActivity(GoodsShow2.class, fromMap()).setup().get();
		assertEquals(NetworkPromptActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shop.isFinishing());
	}

	/** The intent MapLabel sends for a tap on shop 1's marker. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Intent fromMap() {
		// These stored values match data_deptId and data_mbid in the row below.
		UtilTool.storeString(app, "sj_dept_id", "201");
		UtilTool.storeString(app, "mbid", "301");
		Map<String, Object> row = new HashMap<String, Object>();
		String[] values = { "FID", "1", "OP_ID", "1", "FNAME", "商家名称:京味小馆#地址:海淀区中关村大街1号", "data_deptId", "201",
				"data_mbid", "301", "scfw_value", "3", "distance_d", "0.52", "scf_value", "5", "mjyf_value", "50",
				"zfzt_value", "1", "sjdh_value", "13800000002", "qsjg_value", "20", "isYHQ", "true", "PICNAME",
				"shop1.png", "n_plusminutes", "10", "N_WAITTIME", "30" };
		// The values come in key-then-value pairs, so the array must have an even length or
		// values[i + 1] runs past its end.
		for (int i = 0; i < values.length; i += 2) {
			row.put(values[i], values[i + 1]);
		}
		Intent intent = new Intent(app, GoodsShow2.class);
		String[] extras = { "N_WAITTIME", "30", "roleId", "2", "tableName", "tbl_meishi", "layerCode", "null",
				"OP_ID_PK", "1", "sc_or_not", "true", "Flag_HomePage", "true", "plusminutes", "10", "FID", "1",
				"picture", "shop1.png", "is_yhq", "true", "dept_id", "201", "scf_value", "5", "mjyf_value", "50",
				"zfzt_value", "1", "sjdh_value", "13800000002", "SHANGJIADEPT_ID", "201", "shangJiaName", "京味小馆",
				"qsjg_value", "20" };
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// Put as an int, unlike the string extras above.
		intent.putExtra("index", 0);
		ArrayList collect = new ArrayList<Map<String, Object>>();
		collect.add(row);
		intent.putParcelableArrayListExtra("collect_list_item", collect);
		return intent;
	}

	/** GoodsShow2 opened from the map, once its first category's goods have come. */
	private GoodsShow2 open() {
		controller = Robolectric.buildActivity(GoodsShow2.class, fromMap()).setup();
		GoodsShow2 shop = controller.get();
		// The grid is there only once the pager has made its fragment and that fragment's view, so
		// null is checked before the child count.
		Idle.until(() -> page(shop, 0) != null && page(shop, 0).getChildCount() > 0);
		return shop;
	}

	/** The shop detail as GoodsShow2's right button opens it. */
	private Activity shopDetail() {
		// This shop is not waited for: the right button opens the shop detail from the intent
		// extras alone.
		GoodsShow2 shop = Robolectric.buildActivity(GoodsShow2.class, fromMap()).setup().get();
		shop.findViewById(R.id.goodsShow_RightBtn).performClick();
		return Robolectric.buildActivity(DataDetailPage.class, shadowOf(shop).getNextStartedActivity()).setup().get();
	}

	/** The picture (width px) arrives in place of the default one. */
	private static void assertPicture(View view, int width) {
		ImageView image = (ImageView) view;
		// Only the width tells the loaded picture from the default one that shows until the
		// download arrives.
		Idle.until(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == width);
	}

	private String collected() {
		// Every collected shop row is read as "user FID FNAME PICNAME|", and the result is "" when
		// the table is empty.
		Cursor rows = DatabaseHelper.get(app).getReadableDatabase().rawQuery(
				"select user_id, FID, FNAME, PICNAME from " + DatabaseHelper.Shangjia_TABLE, null);
		String all = "";
		while (rows.moveToNext()) {
			all += rows.getString(0) + " " + rows.getString(1) + " " + rows.getString(2) + " " + rows.getString(3) + "|";
		}
		rows.close();
		return all;
	}

	private static Fragment fragment(GoodsShow2 shop, int i) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so the
		// fragment at position i is found without the adapter.
		return shop.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.goodShow_ViewPager + ":" + i);
	}

	private static GridView page(GoodsShow2 shop, int i) {
		Fragment page = fragment(shop, i);
		// Returns null until both the fragment and its view exist, so wait conditions can call it
		// from the start.
		return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.gridView_goods);
	}

	private static String waitText(GoodsShow2 shop, int i) {
		Fragment page = fragment(shop, i);
		return page == null || page.getView() == null ? null : text(page.getView(), R.id.wait_text);
	}

	private static View tile(GoodsShow2 shop, int i) {
		// i is a child index in page 0's grid, so it can only reach tiles that have been laid out.
		return page(shop, 0).getChildAt(i);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static String text(View parent, int id) {
		return text(parent.findViewById(id));
	}

	private static String bar(GoodsShow2 shop) {
		View bar = shop.findViewById(R.id.shopLayout);
		// The count, total and buy label joined with single spaces, the form every bar assertion
		// uses.
		return text(bar, R.id.parts) + " " + text(bar, R.id.totalPrice) + " " + text(bar, R.id.buy);
	}

	/** The count the tab draws in its badge, "" when it draws none. */
	private static String badge(GoodsShow2 shop, int i) {
		View tab = ((RadioGroup) shop.findViewById(R.id.rg_nav_content)).getChildAt(i);
		// The tab must already be laid out, since a bitmap of zero width or height can't be
		// created.
		Canvas canvas = new Canvas(Bitmap.createBitmap(tab.getWidth(), tab.getHeight(), Bitmap.Config.ARGB_8888));
		tab.draw(canvas);
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		int texts = drawn.getTextHistoryCount();
		// The last text drawn counts as the badge only when a circle was drawn as well; otherwise
		// the result is "".
		return drawn.hasDrawnCircle() && texts > 0 ? drawn.getDrawnTextEvent(texts - 1).text : "";
	}
}
