/*
 * Tests that LocationUtil.setPosition turns province, city and district names into area ids and
 * stores them as province_id, shiId and district_id in shared preferences.
 */
package com.gs.baidu.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.gs.util.UtilTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void storesTheAreaIdsOfTheNames() {
		LocationUtil.setPosition(app, "广东省", "深圳市", "南山区");
		assertEquals("44", UtilTool.getString(app, "province_id"));
		assertEquals("4403", UtilTool.getString(app, "shiId"));
		assertEquals("440305", UtilTool.getString(app, "district_id"));
	}

	@Test
	public void missingNamesFallBackToBeijingAndUnknownNamesKeepTheOldIds() {
		LocationUtil.setPosition(app, null, "", null);
		assertEquals("11", UtilTool.getString(app, "province_id"));
		assertEquals("1101", UtilTool.getString(app, "shiId"));
		assertEquals("110108", UtilTool.getString(app, "district_id"));

		LocationUtil.setPosition(app, "火星省", "火星市", "火星区");
		assertEquals("11", UtilTool.getString(app, "province_id"));
		assertEquals("1101", UtilTool.getString(app, "shiId"));
		assertEquals("110108", UtilTool.getString(app, "district_id"));
	}
}
