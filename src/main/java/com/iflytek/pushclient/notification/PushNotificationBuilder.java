/*
 * Builds the default system notification for a push message. It takes the title and content from
 * the message, uses the app's icon, cancels itself when tapped and attaches the click and delete
 * PendingIntents supplied by the caller. It is Serializable so that PushActionReceiver can receive
 * it as an intent extra and keep it as a registered style.
 */
package com.iflytek.pushclient.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.iflytek.pushclient.data.PushMessage;

import java.io.Serializable;

/**
 * 默认通知样式：应用图标、消息标题与内容，点击后自动清除
 */
public class PushNotificationBuilder extends NotificationBuilder implements Serializable {

	private static final String CHANNEL_ID = "com.iflytek.pushclient";

	@SuppressWarnings("deprecation")
	@Override
	public Notification build(Context context, PushMessage msg, boolean silent, PendingIntent clickIntent,
			PendingIntent deleteIntent) {
		Notification.Builder builder;
		// From API 26 on, a notification needs a channel. Recreating an existing channel id leaves
		// its importance and user settings unchanged, so repeating the call on every build is
		// harmless.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// ApplicationInfo.icon is 0 when the app declares no icon. A notification needs a valid
		// small icon, so the platform's default app icon is used in that case.
		int icon = context.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
				.setContentTitle(msg.getTitle())
				.setContentText(msg.getContent())
				.setAutoCancel(true)
				.setContentIntent(clickIntent)
				.setDeleteIntent(deleteIntent);
		// Silent messages skip the default sound, vibration and lights. On API 26 and later, the
		// channel's importance decides these instead.
		if (!silent) {
			builder.setDefaults(Notification.DEFAULT_ALL);
		}
		return builder.build();
	}
}
