/*
 * Opens MapActivity with a one-shop list shaped the way a collection row hands it over, then
 * checks the map through MapLabelTest's marker, map and at helpers. The Before step stores the own
 * position, the updated position and the address as string preferences. It wraps the shop row in a
 * list inside a list under list_mapapp, and waits until the Information marker exists. One test
 * taps that marker and compares the GoodsShow2 intent's extras with the row; the other drives the
 * location button first without a fix, then with one.
 */
package com.bribevan.activity;

import static com.bribevan.activity.MapLabelTest.at;
import static com.bribevan.activity.MapLabelTest.map;
import static com.bribevan.activity.MapLabelTest.marker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.gs.util.UtilTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;

import support.Idle;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private MapActivity shop;

	/** Opens the map of shop 1 as a collection row's location button does (MyCollectAdapter). */
	@Before
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void openFromCollection() {
		UtilTool.storeString(app, "G_latitude", "39.9820");
		UtilTool.storeString(app, "G_longitude", "116.3100");
		UtilTool.storeString(app, "G_address", "北京市海淀区中关村大街");
		UtilTool.storeString(app, "G_latitude_new", "39.9830");
		UtilTool.storeString(app, "G_longitude_new", "116.3105");
		HashMap<String, Object> hashmap = new HashMap<String, Object>();
		// Key and value alternate and are copied pairwise into the map below; the shop name the
		// goods intent carries is taken out of FNAME.
		String[] row = { "Y_POINT", "39.9830", "X_POINT", "116.3105", "N_XINGJIPF_value", "4", "proname_value", "家常菜",
				"FNAME", "商家名称:京味小馆#地址:海淀区中关村大街1号", "FID", "1", "distance_d", "0.07", "scfw_value", "3",
				"data_deptId", "201", "data_mbid", "301", "n_plusminutes", "10", "N_WAITTIME", "30", "PICNAME", "shop1.png",
				"scf_value", "5", "mjyf_value", "50", "zfzt_value", "1", "sjdh_value", "13800000002", "qsjg_value", "20",
				"isYHQ", "true" };
		for (int i = 0; i < row.length; i += 2) {
			hashmap.put(row[i], row[i + 1]);
		}
		// Raw types let plain lists of maps go into putParcelableArrayList; the outer list holds
		// one group containing the single shop row.
		ArrayList array = new ArrayList();
		ArrayList arraylist = new ArrayList();
		array.add(hashmap);
		arraylist.add(array);
		Bundle b = new Bundle();
		b.putParcelableArrayList("list_mapapp", arraylist);
		Intent i = new Intent(app, MapActivity.class).putExtras(b);
		shop = Robolectric.buildActivity(MapActivity.class, i).setup().get();
		// Markers appear only after setup, so every test starts once the shop's marker exists.
		Idle.until(() -> marker(shop, "Information", null) != null);
	}

	@Test
	public void showsTheShopCentredAndItsMarkerOpensItsGoods() {
		// 39.9830 and 116.3105 parsed as doubles print as 39.983 and 116.3105, so the marker and
		// the map centre both sit on the shop.
		assertEquals("39.983,116.3105", at(marker(shop, "Information", null)));
		assertEquals("39.983,116.3105", map(shop).getMapStatus().target.latitude + ","
				+ map(shop).getMapStatus().target.longitude);
		// N_XINGJIPF_value 4 in the row gives four lit stars.
		assertEquals(4, MapLabelTest.stars(marker(shop, "Information", null)));
		MapLabelTest.tap(shop, marker(shop, "Information", null));
		Intent goods = shadowOf(app).getNextStartedActivity();
		assertEquals(GoodsShow2.class.getName(), goods.getComponent().getClassName());
		String[] extras = { "FID", "1", "shangJiaName", "京味小馆", "sc_or_not", "true", "dept_id", "201",
				"SHANGJIADEPT_ID", "201", "qsjg_value", "20", "N_WAITTIME", "30", "is_yhq", "true" };
		for (int i = 0; i < extras.length; i += 2) {
			// The key doubles as the assertion message, so a failure names the extra.
			assertEquals(extras[i], extras[i + 1], goods.getStringExtra(extras[i]));
		}
		// data_mbid from the row goes into the mbid preference rather than into an extra.
		assertEquals("301", UtilTool.getString(app, "mbid"));
		assertTrue(shop.isFinishing());
	}

	@Test
	public void theLocationButtonPutsTheOwnMarkerAtTheFix() {
		// No fix first: the retry prompt, 取消, then the button works again.
		MapLabelTest.fix(0, 0);
		shop.findViewById(R.id.location).performClick();
		// The retry prompt appears asynchronously; pay_cannel dismisses it.
		Idle.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pay_cannel) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_cannel).performClick();
		MapLabelTest.fix(39.9900, 116.3200);
		shop.findViewById(R.id.location).performClick();
		Idle.until(() -> marker(shop, "Address", null) != null);
		assertEquals("39.99,116.32", at(marker(shop, "Address", null)));
		// Two markers: the shop's and the own Address marker.
		assertEquals(2, map(shop).getMarkers().size());
	}
}
