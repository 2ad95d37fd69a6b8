/*
 * Builds and posts one notification whose tap starts the target activity; the constructor stores
 * all inputs and sendNotification reads them each time it runs.
 */
package com.gs.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 通知栏消息：标题、内容，点开打开给定的页面，Intent的action是"notification"（页面据此知道是从通知
 * 进来的）。id区分不同的消息（如订单号+订单状态），同一个id的新消息替换旧的。
 */
public class MyNotificationUtil {

	private static final String ACTION = "notification";
	private static final String CHANNEL = "push";

	private Context context;
	private String title;
	private String content;
	private Class<?> target;
	private String id;

	public MyNotificationUtil(Context context, String title, String content, Class<?> target, String id) {
		this.context = context;
		this.title = title;
		this.content = content;
		this.target = target;
		this.id = id;
	}

	/** 发出通知 */
	public void sendNotification() {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, target);
		intent.setAction(ACTION);
		// Needed when the context is not an activity, because starting an activity from outside
		// one requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The id's hash is the request code, so each id gets its own PendingIntent;
		// FLAG_UPDATE_CURRENT refreshes an existing one, and Android 12 and later require the
		// mutability flag to be given.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android 8.0 a notification without a channel is not shown; creating a channel
			// that already exists leaves it as it is, so this runs on every call.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "订单消息",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		// The app's own icon serves as the small icon; auto-cancel removes the notification once
		// it is tapped.
		builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(content)
				.setTicker(title)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		// A null id throws NullPointerException at the first hashCode call, before anything is
		// posted.
		manager.notify(id.hashCode(), builder.build());
	}
}
