/* Stand-in for the Baidu location SDK (com.baidu.location), which is not served: reports Android's last known location and its Geocoder address. */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * After start() a fix is posted to the main looper at once, then one every scan span while
 * started (when the span is at least 1000 ms). A fix is the last known location of the GPS,
 * network or passive provider, in that order; without one the fix has latitude and longitude
 * Double.MIN_VALUE and no address.
 */
public class LocationClient {

	private static final String TAG = "LocationClient";
	private static final String[] PROVIDERS = {
			LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };

	private final Context context;
	private final Geocoder geocoder;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fixTask = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			// The next fix is scheduled first, so a listener that stops the client cancels it.
			if (option.getScanSpan() >= 1000) {
				mainHandler.postDelayed(this, option.getScanSpan());
			}
			BDLocation location = currentLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				if (listeners.contains(listener)) {
					listener.onReceiveLocation(location);
				}
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
		this.geocoder = new Geocoder(context);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		mainHandler.post(fixTask);
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(fixTask);
	}

	public boolean isStarted() {
		return started;
	}

	private BDLocation currentLocation() {
		Location fix = lastKnownLocation();
		if (fix == null) {
			return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, null, null, null, null);
		}
		double latitude = fix.getLatitude();
		double longitude = fix.getLongitude();
		Address address = option.isNeedAddress() ? address(latitude, longitude) : null;
		if (address == null) {
			return new BDLocation(latitude, longitude, null, null, null, null);
		}
		String province = address.getAdminArea();
		String city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
		String district = address.getSubLocality();
		String addrStr;
		if (address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
			addrStr = address.getAddressLine(0);
		} else {
			StringBuilder joined = new StringBuilder();
			for (String part : new String[] { province, city, district }) {
				if (part != null) {
					joined.append(part);
				}
			}
			addrStr = joined.length() > 0 ? joined.toString() : null;
		}
		return new BDLocation(latitude, longitude, province, city, district, addrStr);
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		for (String provider : PROVIDERS) {
			try {
				// Only a cached location is read and no update is ever requested, so with an empty
				// cache every fix stays empty, unlike Baidu's client, which locates actively.
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// A missing permission is only logged and the listener gets the empty fix; Baidu's
				// BDLocation reports such failures through a location type code, which this
				// BDLocation lacks.
				Log.w(TAG, "no last known location from " + provider, e);
			}
		}
		return null;
	}

	private Address address(double latitude, double longitude) {
		try {
			List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
			return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
		} catch (IOException | IllegalArgumentException e) {
			Log.w(TAG, "no address for " + latitude + "," + longitude, e);
			return null;
		}
	}
}
