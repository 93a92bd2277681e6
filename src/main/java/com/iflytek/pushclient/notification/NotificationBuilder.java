package com.iflytek.pushclient.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import com.iflytek.pushclient.data.PushMessage;

/**
 * 通知样式：由推送消息构建通知栏通知
 */
public abstract class NotificationBuilder {

	/**
	 * @param silent 是否处于免扰时间（不响铃、不振动）
	 * @param clickIntent 点击通知
	 * @param deleteIntent 清除通知
	 */
	public abstract Notification build(Context context, PushMessage msg, boolean silent, PendingIntent clickIntent,
			PendingIntent deleteIntent);
}
