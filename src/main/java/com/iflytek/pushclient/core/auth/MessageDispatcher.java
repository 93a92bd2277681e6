/*
 * Takes packets from the push connection and routes each business message to the installed app
 * that owns its appId, either as a raw transparent broadcast or as a notification broadcast.
 * Relogin notices go back into PushService as commands. Incoming messages are converted from
 * protobuf to PushMessage, checked against a five-entry recent-id list kept in PushSettings, and
 * notification messages that arrive outside an app's push window are stored in the t_cachedmsg
 * table. distributeCachedMessages later flushes that table. Bind, unbind, click and delete events
 * are turned into broadcasts or log records for the target package.
 */
package com.iflytek.pushclient.core.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.iflytek.pushclient.PushTimeSet;
import com.iflytek.pushclient.core.config.ConfigManager;
import com.iflytek.pushclient.core.db.PushDatabase;
import com.iflytek.pushclient.core.db.entity.CachedMessage;
import com.iflytek.pushclient.core.log.LogCollector;
import com.iflytek.pushclient.core.model.ClientItem;
import com.iflytek.pushclient.core.packet.PushProto.PushMessage2;
import com.iflytek.pushclient.core.packet.PushProto.PushMessage2.ClickAction;
import com.iflytek.pushclient.core.packet.PushProto.PushMessage2.MessageType;
import com.iflytek.pushclient.core.packet.PushProto.PushPacket;
import com.iflytek.pushclient.core.packet.PushProto.ReloginNotice;
import com.iflytek.pushclient.data.PushMessage;
import com.iflytek.pushclient.manager.PushService;
import com.iflytek.pushclient.util.AppUtility;
import com.iflytek.pushclient.util.PushLog;
import com.iflytek.pushclient.util.PushSettings;
import com.iflytek.pushclient.util.StringUtils2;
import com.iflytek.pushclient.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 消息分发管理器 说明：1:根据消息中的appId将消息广播给对应的客户端(APP); 3:将消息记录表保存到本地
 */
class MessageDispatcher implements DispatchListener {
	/**
	 * Used for every broadcast, service start, settings lookup and log call made by this
	 * dispatcher.
	 */
	private Context context; // 上下文环境
	private final String logTag = "MsgManager";
	/**
	 * In the code here it is only read for its server address, which goes into the app-not-found
	 * log record.
	 */
	private TokenManager messageSender; // 消息发送管理器
	private AppRegistry appRegistry;
	/**
	 * Holds the t_cachedmsg table that stores notifications deferred until the app's push time.
	 */
	private PushDatabase database;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文环境
	 */
	public MessageDispatcher(Context context, AppRegistry appRegistry) {
		this.context = context;
		this.appRegistry = appRegistry;
		// The database is initialised here, before PushDatabase.getInstance is read at the end of
		// the constructor.
		PushDatabase.init(context);
		ConfigManager configManager = ConfigManager.getOrCreate(context);

		String masterAddr = configManager.getConfig().getServerConfig().getTokenServer();
		messageSender = new TokenManager(context, masterAddr);
		database = PushDatabase.getInstance();
	}

	private String getSelfAppId() {
		// Returns an empty string rather than null when this process's own package is not
		// registered, so the relogin log call always gets a string.
		ClientItem cltItem = appRegistry.getClientByPackageName(context.getPackageName());
		return (cltItem == null) ? "" : cltItem.getAppId();
	}

	/**
	 * 发送广播
	 * 
	 * @param context
	 * @param intent
	 */
	private void sendBroadcastSafely(Context context, Intent intent) {
		// Exceptions are logged and swallowed, so one failed broadcast does not stop the loops in
		// dispatchPushMessages or distributeCachedMessages.
		try {
			context.sendBroadcast(intent);
		} catch (Exception e) {
			PushLog.error(logTag, "dispatchPushMsg | error", e);
		}
	}

	/**
	 * 透传消息分发
	 * 
	 * @param context
	 * @param pushMessage
	 * @param appId
	 * @param pkgName
	 */
	private void dispatchTransparentMessage(Context context, PushMessage2 pushMessage, String appId, String pkgName) {
		//发送广播到接受者，发送透传消息
		Intent intent = new Intent("com.iflytek.pushclient.action.MESSAGE");
		// Lets the broadcast reach the target app even if it is in the stopped state; setPackage
		// then limits delivery to that single package.
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.setPackage(pkgName);

		ByteString content = null;
		String msgId = pushMessage.getMsgId();
		intent.putExtra("msgId", msgId);
		// The raw payload bytes are sent unchanged. The receiving app gets msgId and msgContent
		// and nothing else.
		content = pushMessage.getPayload();
		if (content != null) {
			intent.putExtra("msgContent", content.toByteArray());
		}

		sendBroadcastSafely(context, intent);
		PushLog.debug(logTag, "dispatchTranserMessage | send msg " + msgId + " to " + pkgName);

	}

	/**
	 * 通知消息分发
	 * 
	 * @param context
	 * @param message
	 * @param appId
	 * @param pkgName
	 */
	private void dispatchNotifyMessage(Context context, PushMessage message, String appId, String pkgName) {
		// The silent flag only affects the broadcast extra. The message is still sent when the
		// app's silent time set says it is silent time.
		boolean isSlient = false;
		ClientItem client = appRegistry.getClientByAppId(appId);

		if (client != null && client.getSlientTimeSet() != null && client.getSlientTimeSet().isSlientTime()) {
			isSlient = true;
		}

		//发送广播到接受者，发送通知消息
		Intent notifyIntent = new Intent("com.iflytek.pushclient.action.notification.SHOW");
		notifyIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		notifyIntent.setPackage(pkgName);

		notifyIntent.putExtra("message", message.toJson());
		// Puts this process's package and the PushService class name next to the message JSON,
		// with the message itself serialised through PushMessage.toJson.
		notifyIntent.putExtra("pkgName", context.getPackageName());
		notifyIntent.putExtra("className", PushService.class.getName());
		notifyIntent.putExtra("isSlientMsg", isSlient);
		sendBroadcastSafely(context, notifyIntent);
		PushLog.debug(logTag, "dispatchNotifyMessage | send msg " + message.getMsgId() + " to " + pkgName);

	}

	/**
	 * 指令消息分发
	 * 
	 * @param reloginNotice
	 */
	private void dispatchCommand(ReloginNotice reloginNotice) {
		// A null notice is skipped. Otherwise the notice type name is passed to PushService under
		// method_cmd, and the receipt is logged against this process's own appId.
		if (reloginNotice != null) {
			//发送自身服务，发生重连指令
			Intent intentCmd = new Intent();
			intentCmd.setClass(context, PushService.class);
			intentCmd.putExtra("method", "method_cmd");
			intentCmd.putExtra("method_cmd_name", reloginNotice.getType().toString());
			context.startService(intentCmd);
			LogCollector.logRecvMsg(context, reloginNotice.getMsgId(), reloginNotice.getSid(), reloginNotice.getType().toString(), System.currentTimeMillis(), getSelfAppId());
		}
	}

	/**
	 * 业务消息分发
	 * 
	 * @param m
	 */
	private void dispatchPushMessage(PushMessage2 m) {
		// The order of steps matters: convert, drop duplicates, log receipt, then resolve the app.
		// A message for an app that is not installed is therefore still recorded in the recent-id
		// list.
		if (m != null) {
			// 将protobuf消息转换成推送消息
			PushMessage msg = toPushMessage(m);

			// 如果消息无效或者消息是重复消息，则不发送消息
			if (msg == null || isDuplicateMessage(msg)) {
				return;
			}

			LogCollector.logRecvMsg(context, msg.getMsgId(), msg.getSid(), msg.getMsgType(), msg.getRecvTime(), m.getAppId());

			String appId = m.getAppId();
			String pkgName = appRegistry.getPackageNameByAppId(appId);
			// 如果找不到对应的应用程序，则返回客户端应用程序错误
			if (TextUtils.isEmpty(pkgName) || (AppUtility.getPackageInfo(context, pkgName)) == null) {
				PushLog.warn(logTag, "dispatchPushMsg | it cannot find package by appId(" + appId + ")");

				// 发送错误日志
				LogCollector.logAppNotFound(context, "App not found", msg.getMsgId(), appId, messageSender.getServerAddress(), System.currentTimeMillis());

			} else {
				// Only NOTIFICATION goes through push-time handling; any other message type is
				// delivered as a transparent broadcast straight away.
				if (m.getMessageType() == MessageType.NOTIFICATION) {

					handleNotifyMessage(context, msg, appId, pkgName);

				} else {
					// 否则，直接当做透传消息直接发送
					dispatchTransparentMessage(context, m, appId, pkgName);
				}
			}

		}
	}

	private void dispatchPushMessages(List<PushMessage2> msgs) {
		// Null and empty lists are ignored. Messages are dispatched one at a time, in list order.
		if (msgs == null || msgs.isEmpty()) {
			return;
		}

		for (PushMessage2 m : msgs) {
			//消息分发
			dispatchPushMessage(m);
		}
	}

	/**
	 * 消息是否重复验证
	 * 
	 * @param m
	 */
	private boolean isDuplicateMessage(PushMessage m) {
		// Locks on the class, not the instance, so two dispatchers cannot interleave their
		// read-modify-write of the shared recent_msgs setting.
		synchronized (MessageDispatcher.class) {
			// 初始化消息进行验证和保存
			PushSettings set = PushSettings.getInstance(context);
			// 获得最近收到的5条消息 格式{"msgId":recvTime}
			String jsonstr = set.getStringSetting("com.iflytek.pushclient.recent_msgs", "");
			// The stored value is a JSON object mapping msgId to recvTime, holding at most five
			// entries.
			PushLog.warn(logTag, "+++jsonstr == " + jsonstr);

			// 如果此消息队列为空，则添加此消息进行保存
			if (TextUtils.isEmpty(jsonstr)) {
				JSONObject json = new JSONObject();

				try {
					// First message ever: the list is created with just this id.
					json.put(m.getMsgId(), m.getRecvTime());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				set.setStringSetting("com.iflytek.pushclient.recent_msgs", json.toString());
			} else {
				try {
					JSONObject json = new JSONObject(jsonstr);

					// 此消息已存在，则返回. 否则保存此消息
					if (json.has(m.getMsgId())) {
						// A repeated id returns true without touching the stored list.
						return true;
					}

					// While fewer than five ids are stored, the new id is simply added.
					if (json.length() < 5) {
						json.put(m.getMsgId(), m.getRecvTime());
					} else {
						// 寻找第一条最老的消息，替换此消息
						Iterator<String> key = json.keys();
						String oldKey = "";
						long timeValue = Long.MAX_VALUE;

						while (key.hasNext()) {
							String dKey = key.next();
							// optLong yields 0 for a value that is not a number, so such an entry
							// is chosen first for eviction.
							long tmpValue = json.optLong(dKey);
							if (tmpValue < timeValue) {
								timeValue = tmpValue;
								oldKey = dKey;
							}
						}

						json.remove(oldKey);
						json.put(m.getMsgId(), m.getRecvTime());
					}

					set.setStringSetting("com.iflytek.pushclient.recent_msgs", json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					// If the stored JSON cannot be parsed, the message is treated as new and the
					// setting is left unchanged.
					return false;
				}
			}
		}

		return false;
	}

	/**
	 * protobuf转实体对象
	 * 
	 * @param pm
	 * @return
	 */
	private PushMessage toPushMessage(PushMessage2 pm) {
		// Never returns null for a non-null input, so the msg == null check in dispatchPushMessage
		// only catches a null protobuf.
		if (pm == null) {
			return null;
		}

		PushMessage msg = new PushMessage();

		msg.setAppId(pm.getAppId());
		msg.setMsgId(pm.getMsgId());

		if (pm.getMessageType() != null) {
			msg.setMsgType(pm.getMessageType().toString());
		}

		// 以下字段可能出现null值，表示该字段不存在

		if (pm.getTitle() != null) {
			msg.setTitle(pm.getTitle());
		}

		if (pm.getBody() != null) {
			// The message body and the payload are both decoded as UTF-8, into content and
			// extraContent respectively.
			msg.setContent(pm.getBody().toStringUtf8());
		}

		if (pm.getClickAction() != null) {
			msg.setAction(pm.getClickAction().toString());
		}

		msg.setExpireTime(pm.getExpireTime());
		msg.setNofityShowTime(pm.getNotifyShowTime());

		if (pm.getImageUrl() != null) {
			msg.setIcon(pm.getImageUrl().toStringUtf8());
		}

		// recvTime is the local arrival time, not a server time. The duplicate eviction order and
		// the later click and delete logs all depend on this value.
		msg.setRecvTime(System.currentTimeMillis());
		msg.setSid(pm.getSid());
		msg.setNotificationBuilderId(pm.getNotificationBuilderId());

		if (pm.getPayload() != null) {
			msg.setExtraContent(pm.getPayload().toStringUtf8());
		}

		if (pm.getTargetUri() != null) {
			msg.setCustomAction(pm.getTargetUri());
		}

		return msg;
	}

	/**
	 * 通知消息处理
	 * 
	 * @param context
	 * @param msg
	 * @param appId
	 * @param pkgName
	 */
	private void handleNotifyMessage(Context context, PushMessage msg, String appId, String pkgName) {
		//显示通知消息
		PushLog.debug(logTag, "handleNotifyMessage | msg = " + msg.toJson());
		// If the appId has no registered client, the notification is silently dropped: it is
		// neither shown nor cached.
		ClientItem client = appRegistry.getClientByAppId(appId);

		if (client != null) {
			Calendar curTime = Calendar.getInstance();
			long curTimeValue = TimeUtils.getTimeOfDayMillis(curTime);
			int curDay = TimeUtils.getWeekIndex(curTime);
			HashMap<String, PushTimeSet> pushTimes = client.getPushTimeSetMap();
			PushTimeSet pushTimeSet = null;

			if (pushTimes != null) {
				// Push time sets are keyed by the week index written as a string, so only the
				// current day's entry is checked.
				pushTimeSet = pushTimes.get("" + curDay);
			}

			// 检测推送时间设置，无推送时间设置或者推送时间设置可以推送消息，则直接发送此消息
			if (pushTimeSet == null || pushTimeSet.isPushTime(curTimeValue)) {

				dispatchNotifyMessage(context, msg, appId, pkgName);

			} else {
				// A cap of -1 means no limit. Example: with a cap of 3 and 3 messages already
				// cached for this app, the new message is discarded.
				int maxMsgCount = client.getMsgCacheNum();

				long cnt = 0;
				List<CachedMessage> msgs = database.query("t_cachedmsg", null, "appId = ?", new String[] { appId }, null, null, "",
						CachedMessage.class);

				// 判断缓存消息数是否超出
				if (maxMsgCount != -1 && msgs != null && msgs.size() >= maxMsgCount) {
					// 不缓存此消息
					PushLog.debug(logTag, "handleNotifyMessage | message discarded.");
				} else {
					List<CachedMessage> models = new ArrayList<CachedMessage>();
					models.add(new CachedMessage(msg));
					// A single message is wrapped in a list because insert takes a batch; a
					// positive return is taken as success.
					cnt = database.insert("t_cachedmsg", models);

					if (cnt > 0) {
						PushLog.debug(logTag, "handleNotifyMessage | message saved to database.");
					}

				}

				//执行推送消息分发
				PushTimeAlarmManager pushTimeAlarmManager = PushTimeAlarmManager.getInstance(context.getApplicationContext());
				// Alarms are reconfigured even when the message was discarded, so this runs on
				// every out-of-window notification.
				pushTimeAlarmManager.configureAllAlarms();
			}
		}

	}

	private void dispatchCommands(List<ReloginNotice> reloginNotices) {
		// Null and empty lists are ignored; each notice is handled in order.
		if (reloginNotices == null || reloginNotices.isEmpty()) {
			return;
		}

		for (ReloginNotice reloginNotice : reloginNotices) {
			// 处理指令消息
			dispatchCommand(reloginNotice);
		}
	}

	@Override
	public void onError(int responseCode, String error, Exception e) {
		// 记录日志信息
		String message = (e == null ? null : e.getLocalizedMessage());

		// responseCode 0 is logged as item 1000, and any other code as item 1001.
		int item = responseCode == 0 ? 1000 : 1001;
		LogCollector.logError(context, item, message, error, System.currentTimeMillis());
	}

	@Override
	public void onPacketReceived(PushPacket splitPacket) {
		// 处理业务消息
		if (splitPacket != null) {
			// All push messages in a packet are handled before its relogin notices.
			dispatchPushMessages(splitPacket.getPushMessageList());
			dispatchCommands(splitPacket.getReloginNoticeList());
		}
	}

	/**
	 * 推送缓存消息到客户端
	 * 
	 * @param pkgName
	 * @param appId
	 */
	public void distributeCachedMessages(String pkgName, String appId) {
		PushLog.debug(logTag, "distpatchCachedMessage | pkgName = " + pkgName + ", appId = " + appId);

		// 检测此appid的缓存消息是否存在
		List<CachedMessage> cachedMsgs = database.query("t_cachedmsg", null, "appId = ?", new String[] { appId }, null, null, "",
				CachedMessage.class);

		// When the query returns null, nothing is dispatched or deleted, and alarms are not
		// reconfigured.
		if (cachedMsgs != null) {
			ClientItem client = appRegistry.getClientByAppId(appId);

			// If the app is no longer registered, its cached messages are deleted below without
			// being shown.
			if (client != null) {
				for (CachedMessage cachedMsg : cachedMsgs) {
					// 发送通知消息，如果客户端存在
					dispatchNotifyMessage(context, cachedMsg, appId, pkgName);
				}
			}

			// 清除缓存消息
			database.delete("t_cachedmsg", "appid = ?", new String[] { appId });
			// Alarms are reconfigured after the cache for this app has been cleared.
			PushTimeAlarmManager pushTimeAlarmManager = PushTimeAlarmManager.getInstance(context.getApplicationContext());
			pushTimeAlarmManager.configureAllAlarms();
		}
	}

	/**
	 * 推送服务解绑分发
	 * 
	 * @param pkgName
	 *            包名
	 * @param appId
	 *            应用程序编号
	 * @param errorCode
	 *            错误码
	 */
	public void onAppUnbind(String pkgName, String appId, int errorCode) {
		PushLog.debug(logTag, "onAppUnBind | pkgName = " + pkgName + ", appId = " + appId + ", errorcode = " + errorCode);
		try {
			// Exceptions from the broadcast are caught here, so a failed unbind notice only
			// produces a log entry.
			Intent unbindMsg = new Intent("com.iflytek.pushclient.action.RECEIVE");
			unbindMsg.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			unbindMsg.setPackage(pkgName);
			unbindMsg.putExtra("method", "method_unbind");
			unbindMsg.putExtra("appId", appId);
			unbindMsg.putExtra("errorCode", errorCode);
			context.sendBroadcast(unbindMsg);
			// 日志记录分发情况
			PushLog.debug(logTag, "onAppUnBind | send unbind message  to " + pkgName);
		} catch (Exception e) {
			PushLog.error(logTag, "onAppUnBind | error", e);
		}

	}

	/**
	 * 点击通知回调
	 * 
	 * @param msgStr
	 *            消息字符串
	 * @param appId
	 *            应用程序编号
	 * @param msgId
	 *            消息编号
	 */
	public void handleNotificationClick(String msgStr, String appId, String msgId) {

		//设置点击通知消息参数
		Intent msgClickIntent = new Intent("com.iflytek.pushclient.action.notification.CLICK");
		// The click broadcast carries the raw message string together with the appId and msgId
		// arguments. The fields logged and the click action come from the parsed message instead.
		msgClickIntent.putExtra("message", msgStr);
		msgClickIntent.putExtra("appId", appId);
		msgClickIntent.putExtra("msgId", msgId);
		PushMessage pushMessage = PushMessage.parser(msgStr);

		PushLog.debug(logTag, "handelNotificationClick | msg = " + msgStr);

		// If the message string cannot be parsed, nothing is logged, broadcast or launched.
		if (pushMessage != null) {
			LogCollector.logClickMsg(context, pushMessage.getMsgId(), pushMessage.getAction(), pushMessage.getRecvTime(), System.currentTimeMillis(), pushMessage.getAppId());

			String pkgName = appRegistry.getPackageNameByAppId(appId);

			// 如果找不到对应的应用程序，则只记录日志
			if (TextUtils.isEmpty(pkgName)) {
				PushLog.warn(logTag, "handelNotificationClick | it cannot find package by appId(" + appId + ")");
				return;
			} else {
				//跳转到客户端APP
				msgClickIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				msgClickIntent.setPackage(pkgName);
				sendBroadcastSafely(context, msgClickIntent);

				// StartApp is compared ignoring case, but OpenWeb and CUSTOM must match exactly.
				// Any other action value only produces the broadcast.
				if (StringUtils2.equalsIgnoreCase(ClickAction.StartApp.toString(), pushMessage.getAction())) {
					AppUtility.launchApp(context, pkgName);
				} else if (StringUtils2.equals(ClickAction.OpenWeb.toString(), pushMessage.getAction())) {
					// For both OpenWeb and CUSTOM, customAction, which was filled from the
					// protobuf target URI, is the target.
					AppUtility.openUrl(context, pushMessage.getCustomAction());
				} else if (StringUtils2.equals(ClickAction.CUSTOM.toString(), pushMessage.getAction())) {
					AppUtility.launchCustomIntent(context, pushMessage.getCustomAction());
				}
			}
		}

	}

	/**
	 * 消息绑定回调
	 * 
	 * @param pkgName
	 *            包名
	 * @param appId
	 *            应用程序编号
	 * @param did
	 *            设备编号
	 * @param errorCode
	 *            错误码
	 */
	public void onAppBind(String pkgName, String appId, String did, int errorCode) {
		PushLog.debug(logTag, "onAppBind | pkgName = " + pkgName + ", appId = " + appId + ", did = " + did + ", errorcode = " + errorCode);

		try {
			// Has the same shape as the unbind broadcast, with method_bind and the device id
			// added.
			Intent bindMsg = new Intent("com.iflytek.pushclient.action.RECEIVE");
			bindMsg.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			bindMsg.setPackage(pkgName);
			bindMsg.putExtra("method", "method_bind");
			bindMsg.putExtra("appId", appId);
			bindMsg.putExtra("did", did);
			bindMsg.putExtra("errorCode", errorCode);
			context.sendBroadcast(bindMsg);
			// 日志记录分发情况
			PushLog.debug(logTag, "onAppBind | send bind message  to " + pkgName);
		} catch (Exception e) {
			PushLog.error(logTag, "onAppBind | error", e);
		}
	}

	/**
	 * 点击通知删除回调
	 * 
	 * @param strMsg
	 *            消息字符串
	 * @param appId
	 *            客户端APP编号
	 * @param msgId
	 *            消息编号
	 */
	public void handleNotificationDelete(String strMsg, String appId, String msgId) {
		// 输出日志，输出通知消息到达的时间和通知消息清除的时间
		PushLog.debug(logTag, "handelNotificationDelete | strMsg = " + strMsg);
		// A delete event without a msgId or message string is ignored.
		if (TextUtils.isEmpty(msgId) || TextUtils.isEmpty(strMsg)) {
			return;
		}
		PushMessage pushMsg = PushMessage.parser(strMsg);

		if (pushMsg != null) {
			long recvTime = pushMsg.getRecvTime();
			long actTime = System.currentTimeMillis();
			PushLog.debug(logTag, "handelNotificationDelete | recvTime = " + recvTime + ", actTime = " + actTime);
			// A deletion is recorded through the click log with the action "Clear", pairing the
			// original arrival time with the time it was cleared.
			LogCollector.logClickMsg(context, pushMsg.getMsgId(), "Clear", recvTime, actTime, pushMsg.getAppId());
		}

	}
}
