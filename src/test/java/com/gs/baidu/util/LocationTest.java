/*
 * Tests the Location service with Robolectric. A shadow Geocoder answers every point with one
 * Haidian address. moveTo sets the GPS last-known fix that the service reads, and a registered
 * receiver collects the service's cn.maplabel.action.info broadcasts into a list. The clock is
 * advanced in 5 s steps so the service's checks run between moves.
 */
package com.gs.baidu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;

import com.gs.util.UtilTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.AddressGeocoder.class)
public class LocationTest {

	/** The device's geocoder: every point is in 海淀. */
	@Implements(Geocoder.class)
	public static class AddressGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.CHINA);
			address.setAdminArea("北京市");
			address.setLocality("北京市");
			address.setSubLocality("海淀区");
			address.setAddressLine(0, "北京市海淀区中关村大街");
			return Collections.singletonList(address);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Each test gets a fresh list, because JUnit builds a new instance of the class for every test
	 * method.
	 */
	private final List<Intent> broadcasts = new ArrayList<Intent>();

	@Test
	public void storesAndBroadcastsThePositionOnlyAfterFiftyMetres() {
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, new IntentFilter("cn.maplabel.action.info"));
		moveTo(39.98300);
		// Creates and starts the service with the first fix at 39.98300, which becomes the point
		// later moves are measured from.
		Robolectric.buildService(Location.class).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();

		moveTo(39.98330); // about 33 m from the first fix
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// At about 33 m, below 50, nothing is broadcast, and G_latitude is still empty because
		// nothing has been stored.
		assertTrue(broadcasts.isEmpty());
		assertEquals("", UtilTool.getString(app, "G_latitude"));

		moveTo(39.98360); // about 67 m from the first fix
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// At about 67 m, above 50, exactly one broadcast follows and the fix is stored.
		assertEquals(1, broadcasts.size());
		assertEquals("Position", broadcasts.get(0).getStringExtra("isSuccess"));
		// The stored text is 39.9836, not 39.98360, because the double is written without its
		// trailing zero.
		assertEquals("39.9836", UtilTool.getString(app, "G_latitude"));
		assertEquals("116.3105", UtilTool.getString(app, "G_longitude"));
		assertEquals("北京市海淀区中关村大街", UtilTool.getString(app, "G_address"));
		assertEquals("北京市", UtilTool.getString(app, "province"));
		assertEquals("北京市", UtilTool.getString(app, "city"));
		assertEquals("海淀区", UtilTool.getString(app, "district"));
		// shiId comes from the city name 北京市 that the geocoder returned, the same id
		// LocationUtilTest expects for Beijing.
		assertEquals("1101", UtilTool.getString(app, "shiId"));
	}

	@Test
	public void aSecondStartKeepsOneClientWhichStopsWithTheService() {
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, new IntentFilter("cn.maplabel.action.info"));
		moveTo(39.98300);
		ServiceController<Location> service = Robolectric.buildService(Location.class).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		// A second start command must reuse the client the first one created.
		service.startCommand(0, 2);
		ShadowLooper.idleMainLooper();
		// Once destroyed, a 67 m move that would otherwise broadcast must produce nothing, even
		// after 10 s.
		service.destroy();
		moveTo(39.98360); // about 67 m from the first fix
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertTrue(broadcasts.isEmpty());
	}

	private void moveTo(double latitude) {
		// Only the latitude changes between calls; 0.0003 degrees of latitude is about 33 m.
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(116.3105);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}
}
