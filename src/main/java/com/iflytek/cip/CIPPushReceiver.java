/*
 * Receives callbacks from the push client library and only writes each one to the Android log at
 * info level. None of the callbacks changes app state or answers the sender, and they share
 * nothing except the log tag.
 */
package com.iflytek.cip;

import android.content.Context;
import android.util.Log;

import com.iflytek.pushclient.PushReceiver;

/**
 * 应用的推送接收者：接收推送客户端发来的绑定结果、透传消息、通知点击和标签结果，记入日志
 */
public class CIPPushReceiver extends PushReceiver {

	private static final String logTag = "CIPPushReceiver";

	@Override
	protected void onBind(Context context, String did, String appId, int errorCode) {
		Log.i(logTag, "onBind | did = " + did + ", appId = " + appId + ", errorCode = " + errorCode);
	}

	@Override
	protected void onUnBind(Context context, String did, String appId, int errorCode) {
		Log.i(logTag, "onUnBind | did = " + did + ", appId = " + appId + ", errorCode = " + errorCode);
	}

	@Override
	protected void onMessage(Context context, String msgId, byte[] content) {
		// The payload arrives as raw bytes and is decoded with the platform default charset. A
		// null payload is logged as the text null rather than being passed to the String
		// constructor.
		Log.i(logTag, "onMessage | msgId = " + msgId + ", content = "
				+ (content == null ? null : new String(content)));
	}

	@Override
	protected void onClickNotification(Context context, String msgId, String title, String content,
			String extraContent) {
		Log.i(logTag, "onClickNotification | msgId = " + msgId + ", title = " + title + ", content = "
				+ content + ", extraContent = " + extraContent);
	}

	@Override
	protected void onTags(Context context, String oper, String content, int errcode) {
		Log.i(logTag, "onTags | oper = " + oper + ", content = " + content + ", errcode = " + errcode);
	}
}
