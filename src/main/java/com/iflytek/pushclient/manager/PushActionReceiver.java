/*
 * Receives push broadcasts and routes them by action. Method requests go on to
 * PushService.handleIntent. Bind-sync broadcasts either register a notification style or restart
 * push work with the saved appId. Show requests turn a JSON message into a system notification.
 * Styles live in a static map shared by every receiver instance in the process, and
 * showNotification looks them up by the message's notificationBuilderId. Each notification gets
 * two service PendingIntents, one for a click and one for a delete, aimed at the service named in
 * the broadcast.
 */
package com.iflytek.pushclient.manager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.iflytek.pushclient.InternalConstant;
import com.iflytek.pushclient.PushManager;
import com.iflytek.pushclient.data.PushMessage;
import com.iflytek.pushclient.notification.PushNotificationBuilder;
import com.iflytek.pushclient.util.PushLog;
import com.iflytek.pushclient.util.PushSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送广播接收者：把 METHOD 请求交给推送服务，处理 BIND_SYNC，显示通知消息(notification.SHOW)
 */
public class PushActionReceiver extends BroadcastReceiver {

	private static final String logTag = "PushActionReceiver";

	/** 应用设置的通知样式，键为 notificationBuilderId */
	private static final Map<Integer, PushNotificationBuilder> builders = new HashMap<Integer, PushNotificationBuilder>();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		PushLog.warn(logTag, "onReceive | action = " + action);
		if (InternalConstant.ACTION_METHOD.equals(action)) {
			PushService.handleIntent(context, intent);
		} else if ("com.iflytek.pushclient.action.BIND_SYNC".equals(action)) {
			String method = intent.getStringExtra(InternalConstant.METHOD);
			if ("setNotificationBuilder".equals(method)) {
				// A missing id registers the style under 0, which is also the builder id of a
				// message that names none. A later registration with the same id replaces the
				// earlier one. A missing builder extra stores null, and showNotification treats
				// that like no registration. The static map is emptied whenever the process ends.
				builders.put(intent.getIntExtra("notificationBuilderId", 0),
						(PushNotificationBuilder) intent.getSerializableExtra("pushNotificationBuilder"));
			} else if ("relogin".equals(method)) {
				// 服务端要求重新登录：以保存的 appId 重新绑定
				PushManager.startWork(context, PushSettings.getInstance(context).getStringSetting("appId", ""));
			}
		} else if ("com.iflytek.pushclient.action.notification.SHOW".equals(action)) {
			showNotification(context, intent);
		}
	}

	private void showNotification(Context context, Intent intent) {
		String json = intent.getStringExtra("message");
		// parser gives null for a missing extra or malformed JSON.
		PushMessage msg = PushMessage.parser(json);
		// The notification id below is derived from msgId, so a message without one is dropped.
		if (msg == null || msg.getMsgId() == null) {
			PushLog.warn(logTag, "showNotification | invalid message");
			return;
		}
		// pkgName and className name the service that later receives the click and delete events.
		// ComponentName rejects a null package or class name.
		ComponentName service = new ComponentName(intent.getStringExtra("pkgName"), intent.getStringExtra("className"));
		// Because the id comes from msgId, a repeat delivery of the same message replaces its
		// notification instead of adding a second one.
		int id = msg.getMsgId().hashCode();
		// Autoboxing the int id matches the Integer keys stored by setNotificationBuilder. An id
		// that was never registered falls back to the default style.
		PushNotificationBuilder builder = builders.get(msg.getNotificationBuilderId());
		if (builder == null) {
			builder = new PushNotificationBuilder();
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The same hashCode id serves as the notification id and as the request code of both
		// PendingIntents.
		nm.notify(id, builder.build(context, msg, intent.getBooleanExtra("isSlientMsg", false),
				servicePendingIntent(context, service, "method_notification_click", json, msg, id),
				servicePendingIntent(context, service, "method_notification_delete", json, msg, id)));
	}

	private PendingIntent servicePendingIntent(Context context, ComponentName service, String method, String json,
			PushMessage msg, int requestCode) {
		// Using the method name as the intent action makes the click and delete intents differ
		// under Intent.filterEquals. If the actions were equal, the shared request code and
		// FLAG_UPDATE_CURRENT would merge them into one PendingIntent, and both events would carry
		// whichever method was set last.
		Intent intent = new Intent(method);
		intent.setComponent(service);
		intent.putExtra(InternalConstant.METHOD, method);
		intent.putExtra("message", json);
		intent.putExtra("appId", msg.getAppId());
		intent.putExtra("msgId", msg.getMsgId());
		// FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent. A
		// redelivered message with the same msgId therefore carries its newest JSON.
		return PendingIntent.getService(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
