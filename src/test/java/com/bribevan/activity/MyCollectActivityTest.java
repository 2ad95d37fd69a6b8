/*
 * Tests MyCollectActivity, which lists the shops stored in the local Shangjia table for the
 * logged-in user, newest first. setUp starts the stub server, stores the server and picture
 * addresses, logs in buyer1 through MySelfActivityTest.logIn and empties the table, because the
 * database stays open between tests. collectShops inserts rows in the form the detail page stores
 * them. start builds the activity with n_roleid 2 and waits for list rows. Tests then read row
 * texts, visibilities and the intents that clicks start.
 */
package com.bribevan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gs.util.UtilTool;
import com.gs_sbdt.db.DBUtils;
import com.gs_sbdt.db.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;
import support.Idle;

/** The shops the user collected from a shop's detail page. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

	/**
	 * The application whose preferences and local database the activity reads.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		UtilTool.storeString(app, MapApps.IP_URL, "http://www.app-server.example/gsmobile/MobileCommonServlet?");
		// The row image checked later is fetched through this picture address.
		UtilTool.storeString(app, "PIC_PATH", "http://www.app-server.example/gsmobile/ImageHTTPClient");
		// The rows below are stored under user 1, the id logIn stores.
		MySelfActivityTest.logIn(app);
		// DatabaseHelper keeps its database open across tests.
		DatabaseHelper.get(app).getWritableDatabase().delete(DatabaseHelper.Shangjia_TABLE, null, null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Shop 1 as getDataList_souBao answers it (the values read here), collected as DataDetailPage stores it. */
	private void collectShops() {
		// Flat key/value pairs that the loop below turns into one row map. FNAME packs the name
		// and address; the list shows only the part after the name prefix as the title. The
		// address 海淀区中关村大街1号 from FNAME0 appears cut to its first eight characters plus "...".
		String[] kv = { "FID", "1", "FNAME", "商家名称:京味小馆#地址:海淀区中关村大街1号", "FNAME0", "地址:海淀区中关村大街1号",
				"FNAME1", "人均:35元", "X_POINT", "116.3105", "Y_POINT", "39.9830", "data_deptId", "201", "data_mbid", "301",
				"scfw_value", "3", "sjdh_value", "13800000002", "isYHQ", "true", "PICNAME", "shop1.png", "distance_d",
				"0.12", "distance", "119米" };
		Map<String, Object> row = new HashMap<String, Object>();
		// Steps two at a time over key then value, so kv must have an even length.
		for (int i = 0; i < kv.length; i += 2) {
			row.put(kv[i], kv[i + 1]);
		}
		// This row is stored for user 1.
		DBUtils.insertShangjiaDetail(DatabaseHelper.Shangjia_TABLE, app, row, "1");
		// Another user's collection, and an older one of user 1 with few values (NULL columns).
		DBUtils.insertShangjiaDetail(DatabaseHelper.Shangjia_TABLE, app, row, "2");
		Map<String, Object> bare = new HashMap<String, Object>();
		bare.put("FID", "3");
		bare.put("FNAME", "商家名称:鲜果铺");
		bare.put("scfw_value", "2");
		bare.put("distance_d", "2.5");
		// The bare row is inserted before the second full row. Since the list shows the last
		// insert first, the full shop is row 0 and the bare one is row 1.
		DBUtils.insertShangjiaDetail(DatabaseHelper.Shangjia_TABLE, app, bare, "1");
		DBUtils.insertShangjiaDetail(DatabaseHelper.Shangjia_TABLE, app, row, "1");
	}

	private ListView start() {
		// n_roleid 2 is the same role logIn stores for buyer1.
		Intent intent = new Intent(app, MyCollectActivity.class).putExtra("n_roleid", "2");
		MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.collect_list);
		// Rows arrive asynchronously, so the helper waits until the list has created at least one
		// child.
		Idle.until(() -> list.getChildCount() > 0);
		return list;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void itListsTheUsersCollectedShopsLastFirstOrShowsThePlaceholder() {
		// Built before anything is collected, so the table is empty and the placeholder replaces
		// the list.
		MyCollectActivity empty = Robolectric.buildActivity(MyCollectActivity.class,
				new Intent(app, MyCollectActivity.class).putExtra("n_roleid", "2")).setup().get();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.no_data).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.collect_list).getVisibility());

		collectShops();
		ListView list = start();
		// There are only two rows: user 2's copy of the same shop is not listed.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("京味小馆", text(row, R.id.sj_title));
		assertEquals("海淀区中关村大街...", text(row, R.id.sj_address));
		assertEquals("人均:35元", text(row, R.id.sj_avg));
		assertEquals("119米", text(row, R.id.sj_distance));
		assertEquals(View.VISIBLE, row.findViewById(R.id.have_yhq).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.down_load).getVisibility());
		ImageView img = row.findViewById(R.id.img);
		// The image is set once its bitmap has loaded; width 64 marks the loaded shop picture.
		Idle.until(() -> ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 64);
		// The shop stored without values shows its name and no price.
		assertEquals("鲜果铺", text(list.getChildAt(1), R.id.sj_title));
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.sj_avg).getVisibility());
		// Rows recycled for the other shop show that shop's coupon, address and price.
		View bare = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals(View.GONE, bare.findViewById(R.id.have_yhq).getVisibility());
		// The bare shop has no address, so only the "..." suffix is left.
		assertEquals("...", text(bare, R.id.sj_address));
		// Recycling the bare row back into the full shop shows the price again.
		View full = list.getAdapter().getView(0, bare, list);
		assertEquals(View.VISIBLE, full.findViewById(R.id.sj_avg).getVisibility());
	}

	@Test
	public void aShopStoredWithoutItsRangeOpensAsInRange() {
		// Only FID and FNAME are stored, with no scfw_value; the shop still opens with sc_or_not
		// "true".
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("FID", "3");
		row.put("FNAME", "商家名称:鲜果铺");
		DBUtils.insertShangjiaDetail(DatabaseHelper.Shangjia_TABLE, app, row, "1");
		ListView list = start();
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("true", shadowOf(app).getNextStartedActivity().getStringExtra("sc_or_not"));
	}

	@Test
	public void aRowOpensTheShopsGoodsWithTheRowAndItsMapButtonTheMap() {
		collectShops();
		ListView list = start();
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(app).getNextStartedActivity();
		// The goods screen receives the shop's FID, its dept id taken from data_deptId, the
		// tbl_caidan table, and the row itself as the first entry of list.
		assertEquals(GoodsShow2.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("FID"));
		assertEquals("201", intent.getStringExtra("SHANGJIADEPT_ID"));
		assertEquals("tbl_caidan", intent.getStringExtra("tableName"));
		assertEquals("1", ((Map<?, ?>) intent.getParcelableArrayListExtra("list").get(0)).get("FID"));
		// A GoodsShow2 built from that intent shows the shop's name and eventually its five tabs.
		GoodsShow2 goods = Robolectric.buildActivity(GoodsShow2.class, intent).setup().get();
		assertEquals("京味小馆", text(goods.getWindow().getDecorView(), R.id.shangJiaName));
		RadioGroup tabs = goods.findViewById(R.id.rg_nav_content);
		Idle.until(() -> tabs.getChildCount() == 5);

		// The location button on the same row opens the map.
		list.getChildAt(0).findViewById(R.id.location).performClick();
		intent = shadowOf(app).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
		// The map receives a list whose first entry is the shop list. The shop's Y_POINT is also
		// stored as G_latitude_new.
		List<?> shops = (List<?>) intent.getExtras().getParcelableArrayList("list_mapapp").get(0);
		assertEquals("39.9830", ((Map<?, ?>) shops.get(0)).get("Y_POINT"));
		assertEquals("39.9830", UtilTool.getString(app, "G_latitude_new"));
	}
}
