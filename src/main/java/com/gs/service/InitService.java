/*
 * Registers with Getui when the stored pushmarker preference is "1" and otherwise does nothing.
 * onBind returns null, so the service can only be started, not bound.
 */
package com.gs.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gs.util.UtilTool;
import com.igexin.sdk.PushManager;

/**
 * 启动时开始的服务：推送方式是个推（pushmarker为"1"）时注册个推。
 * 个推的cid处理完后由PushReceiver停止。
 */
public class InitService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if ("1".equals(UtilTool.getString(this, "pushmarker"))) {
			PushManager.getInstance().initialize(this);
		}
		// With START_NOT_STICKY, the system does not restart the service on its own if the process
		// is killed.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
