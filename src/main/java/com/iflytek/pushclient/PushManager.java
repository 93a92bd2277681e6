/*
 * Public static entry points for the push client. Each call checks its arguments and the cached
 * appId, then packs a command into an Intent whose METHOD extra names the operation
 * ("method_bind", "method_tags", "method_pushtime" and so on) and broadcasts it; binding also
 * starts PushService directly. The static appId field is the shared state: startWork sets it, and
 * the tag, acknowledgement, push-time, silent-time and preset-tag calls log and return while it is
 * empty, so startWork has to run first in the process. Other calls only touch local singletons:
 * heartbeat and reconnect settings, the log switch, the stored DID and the version in
 * ConfigManager.
 */
package com.iflytek.pushclient;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.pushclient.util.PushLog;
import com.iflytek.pushclient.util.AppUtility;
import com.iflytek.pushclient.util.PushSettings;
import com.iflytek.pushclient.util.StringUtils2;
import com.iflytek.pushclient.core.config.ConfigManager;
import com.iflytek.pushclient.core.connection.ReconnectionManager;
import com.iflytek.pushclient.core.auth.PushManager2;
import com.iflytek.pushclient.core.auth.TagRequest;
import com.iflytek.pushclient.core.auth.TagRequest.TagType;
import com.iflytek.pushclient.manager.PushService;
import com.iflytek.pushclient.notification.NotificationBuilder;
import com.iflytek.pushclient.notification.PushNotificationBuilder;
import com.iflytek.sunflower.FlowerCollector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装集成推送功能的操作接口
 */
public final class PushManager {
	
	/**
	 * Static and process-wide, and assigned only by the startWork overloads. Until one of them
	 * runs it is empty, so every method that checks it logs an error and sends nothing.
	 */
	private static String appId = "";
	
	/**
	 * Writes the static field on ReconnectionManager directly with no range check, so zero or
	 * negative values from setHeartRate pass through unchanged.
	 */
	private static void setReconnectBaseInterval(int interval) {
		ReconnectionManager.baseInterval = interval;
	}
	
	/**
	 * Starts PushService explicitly with a bind command that always has forceBind true. It reads
	 * the static appId, so that field must be assigned before this call. Any exception, such as a
	 * refused service start, is logged and not rethrown.
	 */
	private static void startPushService(Context context) {
		try {				
			PushLog.warn("PushManager", "startPushService");

			Intent intent = new Intent();
			intent.setClass(context, PushService.class);
			intent.putExtra(InternalConstant.METHOD,
					"method_bind");
			intent.putExtra("appId", appId);
			intent.putExtra("forceBind", true);
			intent.putExtra("pkgName",
					context.getPackageName());

			context.startService(intent);

		} catch (Exception e) {
			PushLog.error("PushManager", "startPushService error", e);
		}
	}
	
	/**
	 * Persists appId in PushSettings and writes only when the value differs from the stored one.
	 * It falls back to getInstance(context) when the singleton does not exist yet.
	 */
	private static void saveAppId(Context context, String appId) {
		PushSettings settings = PushSettings.getInstance();
		if (settings == null) {
			settings = PushSettings.getInstance(context);
		}
		
		String oldValue = settings.getStringSetting("appId",
				"");
		if (!StringUtils2.equals(oldValue, appId)) {
			settings.setStringSetting("appId", appId);
		}
		
	}

	/**
	 * 以预置标签的形式上报一项信息<br>
	 * 基础预置标签已上报过时，只发送这一项
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	private static void setPresetTag(Context context, String key,
			String value) {
		// Starts from the full device info. If the stored basic preset tags string equals this
		// JSON exactly, that info was already reported, so the object is reset and only the single
		// key is sent. Example: stored string equals current JSON, so presetTags becomes {} and
		// then holds only {"gameServer":"s1"}.
		JSONObject presetTags = TagRequest.buildDeviceInfo(context);
		if (PushSettings.getInstance(context).getStringSetting(
				InternalConstant.SETTING_BASIC_PRESET_TAGS, "").equals(presetTags.toString())) {
			presetTags = new JSONObject();
		}
		// With an empty appId nothing is sent and nothing is logged here.
		if (!TextUtils.isEmpty(appId)) {
			try {
				presetTags.putOpt(key, value);
				// Uses command code 1, the same code as setTags, but the content is a JSON object
				// string and the type is PRESET instead of USER_DEFINED.
				sendTagsCommand(context, appId, 1, presetTags.toString(),
						TagType.PRESET);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送设置标签命令
	 * 
	 * @param context
	 * @param appId
	 * @param cmd
	 *            标签操作命令
	 * @param values
	 *            标签内容
	 * @param type
	 *            Tag类型
	 */
	private static void sendTagsCommand(Context context, String appId, int cmd,
			String values, TagType type) {
		// Tag commands go out as broadcasts on ACTION_METHOD rather than to the service.
		// type.name() sends the enum constant's name as a string. FLAG_INCLUDE_STOPPED_PACKAGES
		// lets receivers in stopped apps get the broadcast.
		Intent intent = new Intent(InternalConstant.ACTION_METHOD);
		intent.putExtra(InternalConstant.METHOD,
				"method_tags");
		intent.putExtra("tags_cmd", cmd);
		intent.putExtra("tags_content", values);
		intent.putExtra("tags_type", type.name());
		intent.putExtra("appId", appId);
		intent.putExtra("pkgName", context.getPackageName());
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.sendBroadcast(intent);
	}

	/**
	 * 追加标签
	 * 
	 * @param context
	 * @param tag
	 */
	public static void appendTags(Context context, String tag) {
		if (context == null) {
			PushLog.errorWithMethod("PushManager", "context is null");
			return;
		}
		
		if (TextUtils.isEmpty(tag)) {
			PushLog.errorWithMethod("PushManager", "tag must not be empty");
			return;
		}
		
		// String.matches must match the whole tag against LIST_PATTERN, not just a part of it.
		if (!tag.matches(TagRequest.LIST_PATTERN)) {
			PushLog.errorWithMethod("PushManager", "tag format illegal");
			return;
		}
		
		PushLog.warnWithMethod("PushManager", "");
		// The appId check comes after format validation, so a malformed tag is reported as illegal
		// even before startWork has run.
		if (TextUtils.isEmpty(appId)) {
			PushLog.errorWithMethod("PushManager", "appId is null");
			return;
		}
		
		try {
			// Command code 3 with the tag string, typed USER_DEFINED; setTags uses 1 and delTags
			// uses 2.
			sendTagsCommand(context, appId, 3,
					tag, TagType.USER_DEFINED);
		} catch (Exception e) {
			PushLog.error("PushManager", "appendTags", e);
		}
	}
	
	/**
	 * 删除所有标签
	 */
	public static void delAllTags(Context context) {
		if (context == null) {
			PushLog.errorWithMethod("PushManager", "context is null");
			return;
		}
		
		PushLog.warnWithMethod("PushManager", "");
		if (TextUtils.isEmpty(appId)) {
			PushLog.errorWithMethod("PushManager", "appId is null");
			return;
		}
		
		try {
			// Clears the tags by sending code 1 with empty content. setTags cannot do this itself
			// because it rejects an empty tag.
			sendTagsCommand(context, appId, 1,
					"", TagType.USER_DEFINED);
		} catch (Exception e) {
			PushLog.error("PushManager", "setTags", e);
		}
	}
	
	/**
	 * 删除标签
	 * 
	 * @param context
	 * @param tag
	 */
	public static void delTags(Context context, String tag) {
		if (context == null) {
			PushLog.errorWithMethod("PushManager", "context is null");
			return;
		}
		
		if (TextUtils.isEmpty(tag)) {
			PushLog.errorWithMethod("PushManager", "tag must not be empty");
			return;
		}
		
		if (!tag.matches(TagRequest.LIST_PATTERN)) {
			PushLog.errorWithMethod("PushManager", "tag format illegal");
			return;
		}

		PushLog.warnWithMethod("PushManager", "");
		if (TextUtils.isEmpty(appId)) {
			PushLog.errorWithMethod("PushManager", "appId is null");
			return;
		}
		
		try {
			// Command code 2 with the validated tag string.
			sendTagsCommand(context, appId, 2,
					tag, TagType.USER_DEFINED);
		} catch (Exception e) {
			PushLog.error("PushManager", "delTags", e);
		}
	}
	
	/**
	 * 获取Did
	 * 
	 * @param context
	 * @return String
	 */
	public static String getDid(Context context) {
		// Returns null for a null context. Otherwise it returns whatever PushSettings holds under
		// SETTING_DID, which may itself be unset.
		if (context == null) {
			PushLog.errorWithMethod("PushManager", "context is null");
			return null;
		}

		return PushSettings.getInstance(context).getSetting(
				InternalConstant.SETTING_DID);
	}
	
	/**
	 * 获取版本信息
	 * 
	 * @param context
	 * @return String
	 */
	public static String getVersion(Context context) {
		// Reuses the ConfigManager singleton and creates it from context only when none exists.
		// This method returns "" when the config or its client config is missing.
		ConfigManager configManager = ConfigManager.getInstance();
		if (configManager == null) {
			configManager = ConfigManager.getOrCreate(context);
		}
		if (configManager.getConfig() != null
				&& configManager.getConfig().getClientConfig() != null) {
			return configManager.getConfig().getClientConfig().getVersion();
		}
		return "";
	}

	/**
	 * 获取当前推送服务状态是否开启<br>
	 * 
	 * 1）true 推送服务开启 <br>
	 * 2）false 推送服务关闭<br>
	 * 
	 * @param context
	 * @return 推送服务是否开启
	 */
	public static boolean isPushEnabled(Context context) {
		// Reports whether the service is running according to AppUtility, not whether startWork
		// was called.
		return AppUtility.isPushServiceRunning(context);
	}
	
	/**
	 * 更新界面为前台，并通知推送服务
	 * 
	 * @param context
	 */
	public static void onResume(Context context) {
		PushLog.warn("PushManager", "handleOnResume");
		// The analytics resume is recorded before the broadcast. The broadcast carries only the
		// method name, with no appId or package.
		FlowerCollector.onResume(context);
		try {
			Intent intent = new Intent(InternalConstant.ACTION_METHOD);
			intent.putExtra(InternalConstant.METHOD,
					"method_onresume");
			context.sendBroadcast(intent);
		} catch (Exception e) {
			PushLog.error("PushManager", "startWork", e);
		}
	}
	
	/**
	 * 更新界面为后台，一般在Activity.onPause中调用
	 * @param context
	 */
	public static void onPause(Context context) {
		// Only notifies FlowerCollector. No broadcast is sent, unlike onResume.
		FlowerCollector.onPause(context);
	}
	
	/**
	 * 发送消息回执
	 * 
	 * @param context
	 * @param msgId
	 *            该消息的推送的流水ID
	 * @param msgType
	 *            消息类型
	 */
	public static void sendAcknowledgement(Context context, String msgId,
			String msgType) {
		// Checks run in this order: context, msgId, appId, msgType. The first one that fails is
		// logged and nothing is sent.
		if (context == null) {
			PushLog.errorWithMethod("PushManager", "context is null");
			return;
		}
		
		if (TextUtils.isEmpty(msgId)) {
			PushLog.errorWithMethod("PushManager", "msgId is empty");
			return;
		}
		
		if (TextUtils.isEmpty(appId)) {
			PushLog.errorWithMethod("PushManager", "appId is empty");
			return;
		}

		if (TextUtils.isEmpty(msgType)) {
			PushLog.errorWithMethod("PushManager", "msgType is empty");
			return;
		}

		PushLog.warnWithMethod("PushManager", "");

		try {
			// The acknowledgement carries appId, msgId and msgType but no pkgName, unlike the tag
			// and time commands.
			Intent intent = new Intent(InternalConstant.ACTION_METHOD);
			intent.putExtra(InternalConstant.METHOD,
					"method_msgack");
			intent.putExtra("appId", appId);
			intent.putExtra("msgId", msgId);
			intent.putExtra("msgType", msgType);
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			context.sendBroadcast(intent);
		} catch (Exception e) {
			PushLog.error("PushManager", "stopWork", e);
		}
	}

	/**
	 * 开启或者关闭Log信息
	 * 
	 * @param debug
	 */
	public static void setDebugEnable(boolean debug) {
		// Global switch in PushLog that affects all later logging calls.
		PushLog.setEnabled(debug);
	}
	
	/**
	 * 设置默认的Notification的Builder
	 * 
	 * @param context
	 * @param builder
	 */
	public static void setDefaultNotificationBuilder(Context context,
			PushNotificationBuilder builder) {
		// The default builder is registered under id 0.
		setNotificationBuilder(context, 0,
				builder);
	}
	
	/**
	 * 将游戏服信息作为预置标签上报
	 * 
	 * @param context
	 * @param server
	 */
	public static void setGameServer(Context context, String server) {
		if (context == null) {
			PushLog.errorWithMethod("PushManager", "context is null");
			return;
		}
		
		if (TextUtils.isEmpty(server)) {
			server = "";
		} else if (!server.matches("[a-zA-Z0-9_\u4e00-\u9fa5]{1,40}")) {
			PushLog.errorWithMethod("PushManager", "tag format illegal");
			return;
		}
		
		PushLog.warnWithMethod("PushManager", "");
		if (TextUtils.isEmpty(appId)) {
			PushLog.errorWithMethod("PushManager", "appId is null");
			return;
		}

		setPresetTag(context, "gameServer", server);
	}
	
	/**
	 * 设置心跳间隔
	 * 
	 * @param heartRate
	 *            心跳间隔，大于0时生效
	 * @param heartRate2G
	 *            重连基础间隔
	 */
	public static void setHeartRate(int heartRate,int heartRate2G,Context context) {
		// The reconnect base interval is applied every time, even when heartRate is ignored. A
		// heartRate of zero or less leaves the heartbeat interval unchanged.
		setReconnectBaseInterval(heartRate2G);
		if (heartRate > 0) {
			PushManager2.getInstance(context).setHeartbeatInterval(heartRate);
		}
	}
	
	/**
	 * 将安装的渠道信息作为预置标签上报
	 * 
	 * @param context
	 * @param channel
	 */
	public static void setInstallChannel(Context context, String channel) {
		if (context == null) {
			PushLog.errorWithMethod("PushManager", "context is null");
			return;
		}
		
		if (TextUtils.isEmpty(channel)) {
			// Same rule as setGameServer: an empty channel is sent as "", and other values must
			// pass the same 1 to 40 character pattern.
			channel = "";
		} else if (!channel.matches("[a-zA-Z0-9_\u4e00-\u9fa5]{1,40}")) {
			PushLog.errorWithMethod("PushManager", "tag format illegal");
			return;
		}
		
		PushLog.warnWithMethod("PushManager", "");
		if (TextUtils.isEmpty(appId)) {
			PushLog.errorWithMethod("PushManager", "appId is null");
			return;
		}

		setPresetTag(context, "installChannel", channel);
	}
	
	/**
	 * 设置免打扰模式（空实现）
	 * 
	 * @param context
	 * @param startHour
	 * @param startMinute
	 * @param endHour
	 * @param endMinute
	 */
	public static void setNoDisturbMode(Context context, int startHour,
			int startMinute, int endHour, int endMinute) {
	}
	
	/**
	 * 设置Notification的Builder
	 * 
	 * @param context
	 * @param notificationBuilderId
	 * @param builder
	 */
	public static void setNotificationBuilder(Context context,
			int notificationBuilderId, PushNotificationBuilder builder) {
		// Returns silently, without logging, on a null context or builder.
		if (context == null)
			return;
		if (builder == null)
			return;
		try {
			// Uses the BIND_SYNC action and restricts delivery to the caller's own package through
			// setPackage. Passing the builder through putExtra means PushNotificationBuilder is
			// Serializable or Parcelable.
			Intent intent = new Intent("com.iflytek.pushclient.action.BIND_SYNC");
			intent.putExtra(InternalConstant.METHOD,
					"setNotificationBuilder");
			intent.putExtra("pushNotificationBuilder",
					builder);
			intent.putExtra("pkgName",
					context.getPackageName());
			intent.putExtra("notificationBuilderId",
					notificationBuilderId);
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		} catch (Exception e) {
			PushLog.error("PushManager", "stopWork", e);
		}
	}
	
	/**
	 * 设置Notification的Builder（空实现）
	 * 
	 * @param context
	 * @param builder
	 */
	public static void setNotificationBuilder(Context context,
			NotificationBuilder builder) {

	}
	
	/**
	 * 设置允许接收推送消息的时间
	 * 
	 * @param pushTimeSets
	 *            允许推送的时间段集合
	 * @param newMsgCachedCount
	 *            在非允许接收时间段内缓存允许的通知数量，不得小于-1
	 */
	public static void setPushTime(Context context, List<PushTimeSet> pushTimeSets,
			int newMsgCachedCount) {
		if (context == null) {
			PushLog.errorWithMethod("PushManager", "context is null");
			return;
		}
		
		// -1 is the lowest accepted cache count. Anything below it aborts the call.
		if (newMsgCachedCount < -1) {
			PushLog.errorWithMethod("PushManager", "cachedMsgNum is invalid");
			return;
		}
		
		if (TextUtils.isEmpty(appId)) {
			PushLog.errorWithMethod("PushManager", "appId is null");
			return;
		}

		PushLog.warnWithMethod("PushManager", "");
		// Keeps only the first valid entry for each day and silently drops later ones for the same
		// day. Any invalid entry aborts the whole call, even after valid ones. Example: day1 A,
		// day1 B, day2 C gives [A, C]. A null or empty list sends "[]".
		JSONArray pushTimeSet = new JSONArray();
		if (pushTimeSets != null && pushTimeSets.size() != 0) {
			List<Integer> dayList = new ArrayList<Integer>();
			for (PushTimeSet item : pushTimeSets) {
				if (item.isValid()) {
					if (!dayList.contains(item.getDay())) {
						pushTimeSet.put(item.toJson());
						dayList.add(item.getDay());
					}
				} else {
					PushLog.errorWithMethod("PushManager", "invalid push time " + item.toJson().toString());
					return;
				}
			}
		}
		sendPushTime(context, appId, pushTimeSet.toString(), newMsgCachedCount);
	}
	/**
	 * Packs the JSON array string and the cache count into a method_pushtime broadcast that
	 * carries appId and the package name.
	 */
	private static void sendPushTime(Context context, String appId,
			String pushTimeSet,int cachedMsgNum) {
		Intent intent = new Intent(InternalConstant.ACTION_METHOD);
		intent.putExtra(InternalConstant.METHOD,
				"method_pushtime");
		intent.putExtra("pushtime_set",pushTimeSet);
		intent.putExtra("msg_cache_num",cachedMsgNum);
		intent.putExtra("appId", appId);
		intent.putExtra("pkgName",context.getPackageName());
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 设置静默时间段
	 * 
	 * @param slientTimeSet
	 */
	public static void setSlientTime(Context context, SlientTimeSet slientTimeSet) {
		if (context == null) {
			PushLog.errorWithMethod("PushManager", "context is null");
			return;
		}
		
		if (TextUtils.isEmpty(appId)) {
			PushLog.errorWithMethod("PushManager", "appId is null");
			return;
		}

		// A null slientTimeSet is accepted and sent as "{}". A non-null set that fails isValid
		// aborts the call.
		if (slientTimeSet != null && !slientTimeSet.isValid()) {
			PushLog.errorWithMethod("PushManager", "invalid slient time " + slientTimeSet.toJson().toString());
			return;
		}
		
		PushLog.warnWithMethod("PushManager", "");
		
		JSONObject slientTime = new JSONObject();
		if (slientTimeSet != null) {
			slientTime = slientTimeSet.toJson();
		}
		
		sendSlientTime(context, appId, slientTime.toString());
	}
	/**
	 * Same broadcast pattern as sendPushTime, with the silent-time JSON under "slient_time".
	 */
	private static void sendSlientTime(Context context, String appId,
			String slientTime) {
		Intent intent = new Intent(InternalConstant.ACTION_METHOD);
		intent.putExtra(InternalConstant.METHOD,
				"method_slient_time");
		intent.putExtra("slient_time",slientTime);
		intent.putExtra("appId", appId);
		intent.putExtra("pkgName",context.getPackageName());
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 设置标签
	 * 
	 * @param context
	 * @param tag
	 */
	public static void setTags(Context context, String tag) {
		if (context == null) {
			PushLog.errorWithMethod("PushManager", "context is null");
			return;
		}
		
		if (TextUtils.isEmpty(tag)) {
			PushLog.errorWithMethod("PushManager", "tag must not be empty");
			return;
		}
		
		if (!tag.matches(TagRequest.LIST_PATTERN)) {
			PushLog.errorWithMethod("PushManager", "tag format illegal");
			return;
		}
		
		PushLog.warnWithMethod("PushManager", "");
		if (TextUtils.isEmpty(appId)) {
			PushLog.errorWithMethod("PushManager", "appId is null");
			return;
		}

		try {
			// Command code 1 with the full tag string, the same code delAllTags uses with empty
			// content.
			sendTagsCommand(context, appId, 1,
					tag, TagType.USER_DEFINED);
		} catch (Exception e) {
			PushLog.error("PushManager", "setTags", e);
		}
	}
	
	/**
	 * 开启推送服务
	 * 
	 * 通过 AppUtility 获取 appId 后启动。
	 * 
	 * @param context
	 *            Context
	 */
	public static final void startWork(Context context) {
		if (context == null) {
			PushLog.errorIfEnabled("PushManager", "startWork | context is null");
			return;
		}
		
		// Assigns whatever AppUtility returns to the static field before the overload validates
		// it. An empty key overwrites any earlier appId, and the overload then logs and returns.
		appId = AppUtility.getAppKey(context);
		startWork(context, appId);
	}

	/**
	 * 绑定推送服务<br>
	 * 启动推送服务并发送绑定请求
	 * 
	 * @param context
	 *            Context 上下文对象
	 * @param appId
	 *            String 应用的 appId
	 */
	@SuppressLint("InlinedApi")
	public static final void startWork(Context context,
			String appId) {
		if (context == null) {
			PushLog.errorIfEnabled("PushManager", "startWork | context is null");
			return;
		}
		
		if (TextUtils.isEmpty(appId)) {
			PushLog.errorIfEnabled("PushManager", "startWork | appId is null");
			return;
		}
		
		// Cached before startPushService, because that method reads the static field rather than a
		// parameter.
		PushManager.appId = appId;
		
		// Counts as a first bind when SETTING_1ST_BIND_AFTER_INSTALL is unset or empty. Only the
		// broadcast's forceBind uses this value, since startPushService always forces. Nothing in
		// this method writes that setting.
		boolean isFirstBind = TextUtils.isEmpty(PushSettings.getInstance(context).getStringSetting(InternalConstant.SETTING_1ST_BIND_AFTER_INSTALL, ""));
		try {
			// Order: start the service, build the bind intent, save appId, then broadcast. An
			// exception after startPushService skips both the save and the broadcast, but the
			// service start request has already been sent.
			startPushService(context);
			Intent intent = new Intent(InternalConstant.ACTION_METHOD);
			intent.putExtra(InternalConstant.METHOD,
					"method_bind");
			intent.putExtra("appId", appId);
			intent.putExtra("forceBind", isFirstBind);
			intent.putExtra("pkgName",
					context.getPackageName());
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			saveAppId(context, appId);
			context.sendBroadcast(intent);
			
			PushLog.info("PushManager", "startWork && sendBroadCast done");
		
		} catch (Exception e) {
			PushLog.error("PushManager", "startWork", e);
		}
	}
	
	/**
	 * 关闭推送服务
	 * 
	 * @param context
	 *            Context 上下文对象
	 */
	public static final void stopWork(Context context) {
		// Only broadcasts method_unbind with the package name. The static appId is not cleared, so
		// tag and time calls still pass their appId check after stopWork.
		if (context == null) {
			PushLog.errorIfEnabled("PushManager", "startWork | context is null");
			return;
		}
		
		PushLog.warn("PushManager", "stopWork");

		try {
			Intent intent = new Intent(InternalConstant.ACTION_METHOD);
			intent.putExtra(InternalConstant.METHOD,
					"method_unbind");
			intent.putExtra("pkgName",
					context.getPackageName());
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			context.sendBroadcast(intent);
		} catch (Exception e) {
			PushLog.error("PushManager", "stopWork", e);
		}
	}
}
