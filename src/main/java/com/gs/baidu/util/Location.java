/*
 * Runs a background Android service that keeps a Baidu location client polling every 5000 ms and
 * saves the position only when it has moved enough. The first valid fix after onCreate only sets a
 * reference point. Each later fix is compared with that point. When it is at least 50 meters away,
 * it becomes the new reference, is written to preferences and area IDs, and a broadcast announces
 * the update. A screen receiver pauses the client while the screen is off and resumes it when the
 * screen comes on; onDestroy stops the client and unregisters the receiver.
 */
package com.gs.baidu.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.gs.task.WebServicesMap;
import com.gs.util.DBManager;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;

/**
 * 百度地图服务
 *
 */
public class Location extends Service {
	/**
	 * True until the first valid fix arrives; while true, a fix only becomes the reference point
	 * and nothing is saved.
	 */
	private boolean isOnce;
	private String province, city, district, G_address;
	/**
	 * Reference point for the movement check: either the first valid fix or the last saved
	 * position.
	 */
	private double longitude, latitude;
	private double distance;
	private Screenreceiver receiver;
	private LocationClient mLocClient;
	private double lon = 0.0;
	private double lat = 0.0;
	private DistanceUtil distanceUtil;
	private WebServicesMap servicesParameters;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isOnce = true;
		receiver = new Screenreceiver();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// 服务已在运行时不再启动第二个定位客户端
		if (mLocClient == null) {
			startBaiduService();
			register();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopBaiduService();
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, for example when the service is destroyed before onStart ran.
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {

		}
	}

	public void startBaiduService() {
		mLocClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setProdName("GridDemo");
		option.setScanSpan(5000);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setTimeOut(1000);
		option.setIsNeedAddress(true);// 设置是否需要地址信息,默认为无地址
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(bdListener); // 注册监听函数
		mLocClient.start();
	}

	public void stopBaiduService() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		if (bdListener != null && mLocClient != null)
			mLocClient.unRegisterLocationListener(bdListener);
		mLocClient = null;
		ProgressUtil.hide();
	}

	BDLocationListener bdListener = new BDLocationListener() {
		public void onReceivePoi(BDLocation arg0) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			lon = location.getLongitude();
			lat = location.getLatitude();
			city = location.getCity();
			province = location.getProvince();
			district = location.getDistrict();
			G_address = location.getAddrStr();
			// Invalid fixes are ignored without stopping the client, so polling continues and the
			// next fix gets the same checks.
			if (lon == 0.0 || lat == 0.0 || lon == Double.MIN_VALUE
					|| lat == Double.MIN_VALUE) {
			} else {
				if (isOnce) {
					isOnce = false;
					longitude = lon;
					latitude = lat;
				} else {
					// Example: a fix 30 m from the reference changes nothing, while one 60 m away
					// becomes the new reference and is saved. Because distance is always measured
					// from the last saved point, slow drift builds up until it crosses 50 m.
					distance = DistanceUtil.getDistance(new LatLng(lat, lon),new LatLng(latitude, longitude));
					if (distance >= 50) {
						longitude = lon;
						latitude = lat;
						saveInstance(lon, lat, province, district, city, G_address);
					}
				}
			}
		}
	};

	/**
	 * 发送定位更新广播
	 */
	private void sendInformation() {
		Intent intent = new Intent();
		intent.setAction("cn.maplabel.action.info");
		intent.putExtra("isSuccess", "Position");
		sendBroadcast(intent);
	}

	private void saveInstance(double lon, double lat, String province2,
			String district2, String city2, String g_address2) {
		UtilTool.storeString(this, "G_longitude", String.valueOf(lon));
		UtilTool.storeString(this, "G_latitude", String.valueOf(lat));
		UtilTool.storeString(this, "G_address", g_address2);
		LocationUtil.setPosition(this, province2, city2, district2);
		UtilTool.storeString(this, "province", province2);
		UtilTool.storeString(this, "city", city2);
		UtilTool.storeString(this, "district", district2);
		UtilTool.storeString(this, "isLocation", "true");
		DBManager.getCodeByName(new String[] { province2, city2, district2 },
				this);
		// The listener sets isOnce to false before it can reach this method, so each save is
		// followed by the broadcast.
		if (!isOnce) {
			sendInformation();
		}
	}

	/**
	 * 注册屏幕状体监听广播
	 */
	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(receiver, filter);
	}

	private class Screenreceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				// Checking isStarted avoids restarting a running client or stopping a stopped one;
				// after stopBaiduService the reference is null, so screen events do nothing.
				if (mLocClient != null && !mLocClient.isStarted()) {
					mLocClient.start();
				}
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				if (mLocClient != null && mLocClient.isStarted()) {
					mLocClient.stop();
				}
			}
		}
	}
}
