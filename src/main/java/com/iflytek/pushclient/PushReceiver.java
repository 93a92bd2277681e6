/*
 * An app extends this abstract broadcast receiver to get push-service callbacks. The final
 * onReceive routes each intent by its action string to a private handler, which unpacks the extras
 * and calls one of the abstract hooks. A bind reply also starts a preset-tag upload:
 * setBasicPresetTags broadcasts a method_tags request when the device info differs from the stored
 * copy. handleTags saves that copy only when a BASIC_PRESET reply comes back with error code 0, so
 * the two paths share state through PushSettings.
 */
package com.iflytek.pushclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.pushclient.util.PushLog;
import com.iflytek.pushclient.util.PushSettings;
import com.iflytek.pushclient.core.auth.TagRequest;
import com.iflytek.pushclient.core.auth.TagRequest.TagType;
import com.iflytek.pushclient.data.PushConstants;
import com.iflytek.pushclient.data.PushMessage;

public abstract class PushReceiver extends BroadcastReceiver {

	/**
	 * 当与关键后台service和服务器绑定或解绑是都会通过改方法告知客户
	 * 
	 * @param context
	 * @param did
	 *            绑定的服务端标记
	 * @param appId
	 * 						客户端的appId
	 * @param errorCode
	 *            Bind操作的错误码
	 */
	protected abstract void onBind(Context context, String did, String appId,
			int errorCode);
	


	protected abstract void onClickNotification(Context context, String msgId, String title,
			String content, String extraContent);

	/**
	 * Called only for a non-empty msgId; content is passed as received and is null when the
	 * msgContent extra is absent.
	 */
	protected abstract void onMessage(Context context, String msgId, byte[] content);

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A null intent is logged and dropped before any extra is read.
		if (intent == null) {
			PushLog.warn("PushReceiver", "onReceive | intent is null");
			return;
		}
		String action = intent.getAction();
		PushLog.warn("PushReceiver", "onReceive intent action = " + action);
		// An action that matches no branch is ignored, apart from the log line above.
		if ("com.iflytek.pushclient.action.MESSAGE".equals(action)) {
			handleMessage(context, intent);
		} else if ("com.iflytek.pushclient.action.RECEIVE".equals(action)) {
			handleBind(context, intent);
		} else if("com.iflytek.pushclient.action.notification.CLICK".equals(action)){
			PushLog.warn("PushReceiver", "onReceive | ACTION_NOTIFICATION_CLICK");
			handleNotificationClick(context, intent);
		}else if("com.iflytek.pushclient.action.TAGS".equals(action)){
			handleTags(context, intent);
		}
	}
	
	/**
	 * Receives the operation name looked up by the tags_cmd index, along with the service's error
	 * code; successful basic-preset replies never reach it.
	 */
	protected abstract void onTags(Context context, String oper, String content,int errcode);
	
	private void handleTags(Context context, Intent intent) {
		// TagType.valueOf needs tags_type to be exactly a constant name, and it throws if the
		// extra is missing or unknown.
		TagType type = TagType.valueOf(intent.getStringExtra("tags_type"));
		String content = intent.getStringExtra("tags_content");
		// A missing tags_cmd defaults to 0, and the value must be a valid index into
		// PushConstants.TAGS_OPERATIONS further down.
		int cmd = intent.getIntExtra("tags_cmd",
				0);
		int errcode = intent.getIntExtra("errorCode", 0);
		// A successful basic-preset reply is consumed here: the content is saved so that
		// setBasicPresetTags can skip identical uploads, and the app is not notified.
		if(errcode == 0 && TagType.BASIC_PRESET == type){
			PushSettings.getInstance(context).setStringSetting(InternalConstant.SETTING_BASIC_PRESET_TAGS,content);
			return;
		}
		onTags(context, PushConstants.TAGS_OPERATIONS[cmd], content,errcode);
	}

	private void handleMessage(Context context, Intent intent) {
		String msgId = intent
				.getStringExtra("msgId");
		byte[] msg = intent.getByteArrayExtra("msgContent");
		PushLog.warn("PushReceiver", "handleMessage | msgId = " + msgId);
		// Messages without an id are dropped, so onMessage never sees a null or empty msgId.
		if (TextUtils.isEmpty(msgId)) {
			PushLog.warn("PushReceiver", "handleMessage | msgId is null");
		} else {
			onMessage(context, msgId, msg);
		}
	}
	
	private void setBasicPresetTags(Context context,String appId){
		// Device info is rebuilt on every bind and compared as a string with the last confirmed
		// copy.
		String basicPresetTags = TagRequest.buildDeviceInfo(context).toString();
		String uploadedBasicPresetTags = PushSettings.getInstance(context).getStringSetting(InternalConstant.SETTING_BASIC_PRESET_TAGS,"");
		PushLog.warn("PushReceiver", "setBasicPresetTags | newPresetTags = "+basicPresetTags);
		PushLog.warn("PushReceiver", "setBasicPresetTags | oldPresetTags = "+uploadedBasicPresetTags);
		// The stored copy is written only in handleTags after the service confirms it, so an
		// upload that fails or gets no reply is sent again on the next bind.
		if(!uploadedBasicPresetTags.equals(basicPresetTags)){
			Intent intent = new Intent(InternalConstant.ACTION_METHOD);
			intent.putExtra(InternalConstant.METHOD,
					"method_tags");
			intent.putExtra("tags_cmd", 1);
			intent.putExtra("tags_content", basicPresetTags);
			// The enum name is sent so that handleTags can rebuild the value with TagType.valueOf.
			intent.putExtra("tags_type", TagType.BASIC_PRESET.name());
			intent.putExtra("appId", appId);
			intent.putExtra("pkgName", context.getPackageName());
			// FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach receivers in apps that
			// are in the stopped state.
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			context.sendBroadcast(intent);
		}		
	}
	
	private void handleBind(Context context, Intent intent) {
		String method = intent.getStringExtra(InternalConstant.METHOD);
		String did = intent.getStringExtra("did");
		String appId = intent.getStringExtra("appId");
		// The error code defaults to -1 here, unlike in handleTags where it defaults to 0, so a
		// bind reply without the extra counts as a failure and does not set the first-bind flag.
		int errorCode = intent.getIntExtra("errorCode", -1);
		PushLog.warn("PushReceiver", "handleBind | did = " + did + ", appId = " + appId
				+ ", errorCode = " + errorCode + ", method = " + method);
		if ("method_bind".equals(method)) {
			// The tag upload is sent before onBind runs, whatever the errorCode is.
			setBasicPresetTags(context, appId);
			onBind(context, did, appId, errorCode);
			if(errorCode == 0){
				// Recorded only for error code 0, and only after the app's onBind callback has
				// returned.
				PushSettings.getInstance(context).setStringSetting(InternalConstant.SETTING_1ST_BIND_AFTER_INSTALL, "success");
			}
		} else if ("method_unbind".equals(method)) {
			onUnBind(context, did, appId, errorCode);
		}else{
			PushLog.warn("PushReceiver", "handleBind | no handle");
		}
	}

	private void handleNotificationClick(Context context, Intent intent) {
		String msg = intent
				.getStringExtra("message");
		String appId = intent.getStringExtra("appId");
		String msgId =intent.getStringExtra("msgId");
		
		// Only the message extra is parsed; the appId and msgId extras are just logged, and the
		// callback gets the id taken from the parsed message.
		PushMessage message = PushMessage.parser(msg);
		if ( message == null ) {
			PushLog.warn("PushReceiver", "handelNotificationClick | msg is null!");
		} else {
			PushLog.warn("PushReceiver", "handelNotificationClick | msg = " + msg
					+ ", appId = " + appId + ", msgId = "+ msgId + ",content = " 
					+ message.getContent() + ", extraContent = "+ message.getExtraContent());
			onClickNotification(context, message.getMsgId(),message.getTitle(), 
					message.getContent(),message.getExtraContent());
		}
	}

	/**
	 * Called for method_unbind replies with the same extras as a bind, but no tag upload or
	 * setting is written.
	 */
	protected abstract void onUnBind(Context context, String did, String appId,
			int errorCode);

}
