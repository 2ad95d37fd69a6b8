/*
 * Builds the address of the version XML from the saved project name and, two seconds later, starts
 * an UpdateVersionService check. The check runs on the looper of the thread that called Update or
 * Update1. Update runs a silent check, while Update1 also shows a toast when no newer version
 * exists. Both store the project in the shared static MapApps.Project.
 */
package com.gs.UpdateVersion;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Handler;

import com.bribevan.activity.MapApps;

/**
 * 版本更新主类
 * 
 */
public class UpdateMain {

	private Context context;
	private String UPDATEVERSIONXMLPATH = "";
	private SharedPreferences settings;
	private UpdateVersionService updateVersionService;

	public void Update(Context context) {

		this.context = context;

		// 获取sharepreferences
		settings = new ContextWrapper(context).getSharedPreferences(
				"IP_Info", Context.MODE_PRIVATE);

		// IP and DUANKOU come from the same IP_Info preferences, but they only feed the second
		// branch below.
		String IP = settings.getString("IP", "");
		String DUANKOU = settings.getString("DUANKOU", "");
		String project = settings.getString("project", "");
		MapApps.Project = project;
		// The condition tests a non-empty literal, so the first branch is always taken and the URL
		// is built from the fixed host, MapApps.XIANGMU and the project.
		if ("www.club-server.example" != null
				&& !"".equals("www.club-server.example".trim())) {
			UPDATEVERSIONXMLPATH = "http://www.club-server.example/"
					+ MapApps.XIANGMU + "/" + "updateversion/" + project
					+ "/versionbcjblmj.xml";
		} else {
			UPDATEVERSIONXMLPATH = "http://" + IP + ":" + DUANKOU + "/"
					+ MapApps.XIANGMU + "/" + "updateversion/" + project
					+ "/versionbcjblmj.xml";
		}
		// 延时两秒后，再进行检查更新是否需要更新
		android.os.Handler handler = new android.os.Handler();
		// The no-argument Handler binds to the calling thread's Looper, so Update must run on a
		// looper thread such as the main thread. The service is then also constructed there, which
		// its own Handler field needs.
		handler.postDelayed(new Runnable() {
			public void run() {
				updateVersionService = new UpdateVersionService(
						UPDATEVERSIONXMLPATH, context, false);
				updateVersionService.checkUpdate();
			}
		}, 2000);
		// 依次是是多少时间之后进行启动runable

	}
	
	
	public void Update1(Context context) {

		this.context = context;

		// 获取sharepreferences
		settings = new ContextWrapper(context).getSharedPreferences(
				"IP_Info", Context.MODE_PRIVATE);

		String IP = settings.getString("IP", "");
		String DUANKOU = settings.getString("DUANKOU", "");
		String project = settings.getString("project", "");
		MapApps.Project = project;
		if ("www.club-server.example" != null
				&& !"".equals("www.club-server.example".trim())) {
			UPDATEVERSIONXMLPATH = "http://www.club-server.example/"
					+ MapApps.XIANGMU + "/" + "updateversion/" + project
					+ "/versionbcjblmj.xml";
		} else {
			UPDATEVERSIONXMLPATH = "http://" + IP + ":" + DUANKOU + "/"
					+ MapApps.XIANGMU + "/" + "updateversion/" + project
					+ "/versionbcjblmj.xml";
		}
		// 延时两秒后，再进行检查更新是否需要更新
		android.os.Handler handler = new android.os.Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				// Same as Update except that isShow is true, which makes the service report an
				// up-to-date app with a toast.
				updateVersionService = new UpdateVersionService(
						UPDATEVERSIONXMLPATH, context, true);
				updateVersionService.checkUpdate();
			}
		}, 2000);
		// 依次是是多少时间之后进行启动runable

	}
}
