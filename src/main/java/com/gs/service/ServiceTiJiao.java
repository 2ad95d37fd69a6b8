/*
 * Each start relays the start intent's three extras unchanged in one broadcast, and a missing
 * extra goes out as null.
 */
package com.gs.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started after an order was stored (extras TIME: the wait in seconds, Telephone: the shop's
 * phone(s), DDID: the order id). It tells the map to wait for the merchant: a broadcast
 * cn.maplabel.action.info with isSuccess "Progress" and those three extras. The map stops it.
 */
public class ServiceTiJiao extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent info = new Intent();
		info.setAction("cn.maplabel.action.info");
		info.putExtra("isSuccess", "Progress");
		// The system delivers a null intent only when restarting a sticky service, and
		// START_NOT_STICKY below prevents that restart.
		info.putExtra("TIME", intent.getStringExtra("TIME"));
		info.putExtra("Telephone", intent.getStringExtra("Telephone"));
		info.putExtra("DDID", intent.getStringExtra("DDID"));
		sendBroadcast(info);
		return START_NOT_STICKY;
	}
}
