/*
 * Turns a pushed message into a system notification. It uses the application context, so it can be
 * called without an activity; tapping the notification starts the configured home activity.
 */
package com.app.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.app.R;
import com.app.YYApplication;
import com.app.config.AppConfig;
import com.app.model.PushMsg;

/**
 * Posts a loop message as a notification; tapping it opens the home activity.
 */
public class PushNotifier {
	private static final String CHANNEL_ID = "push_msg";
	private static final int NOTIFICATION_ID = 1;

	public static void showNotification(PushMsg msg) {
		Context ctx = YYApplication.getInstance();
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From Android 8 every notification must name a channel, so the channel is created first
		// (creating an existing one again changes nothing) and the builder is tied to it; older
		// versions use the plain builder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息提醒", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(ctx, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(ctx);
		}
		Intent intent = new Intent();
		intent.setClassName(ctx, AppConfig.homeActivityName);
		// NEW_TASK is needed because the start comes from a notification, outside any activity's
		// task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_IMMUTABLE is required for PendingIntents on newer Android versions;
		// FLAG_UPDATE_CURRENT makes an existing matching intent take the new extras.
		builder.setSmallIcon(R.drawable.push_icon)
				.setContentTitle(msg.getTitle())
				.setContentText(msg.getText())
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(ctx, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		// The fixed id makes each new message replace the previous notification rather than add
		// another.
		nm.notify(NOTIFICATION_ID, builder.build());
	}
}
