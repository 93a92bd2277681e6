/*
 * Sticky service that starts the push engine once in onCreate() and turns each start intent into a
 * PushManager2 or AppRegistry call. handleIntent() checks the heartbeat alarm extra first, then
 * dispatches on the METHOD extra; unknown methods are ignored.
 */
package com.iflytek.pushclient.manager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.iflytek.pushclient.InternalConstant;
import com.iflytek.pushclient.core.auth.AppRegistry;
import com.iflytek.pushclient.core.auth.PushManager2;
import com.iflytek.pushclient.core.auth.TagRequest;
import com.iflytek.pushclient.core.log.LogCollector;
import com.iflytek.pushclient.core.model.ClientItem;
import com.iflytek.pushclient.util.PushLog;

/**
 * 推送服务：运行推送引擎 PushManager2，处理心跳闹钟与各类请求(method)
 */
public class PushService extends Service {

	private static final String logTag = "PushService";

	@Override
	public void onCreate() {
		super.onCreate();
		PushLog.warn(logTag, "onCreate");
		PushManager2.getInstance(this).initPushSDK();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart delivers a null intent, which only keeps the service running.
		if (intent != null) {
			handleIntent(this, intent);
		}
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; clients reach it only through start intents.
		return null;
	}

	/**
	 * 分发请求：心跳闹钟或 method 指定的操作
	 */
	static void handleIntent(Context context, Intent intent) {
		PushManager2 manager = PushManager2.getInstance(context);
		if ("OK".equals(intent.getStringExtra(InternalConstant.ALARM_ALERT))) {
			manager.handleHeartbeatAlarm();
			// An alarm intent is handled as a heartbeat only, whatever other extras it carries.
			return;
		}
		String method = intent.getStringExtra(InternalConstant.METHOD);
		String pkgName = intent.getStringExtra("pkgName");
		String appId = intent.getStringExtra("appId");
		PushLog.warn(logTag, "handleIntent | method = " + method + ", pkgName = " + pkgName + ", appId = " + appId);
		if ("method_bind".equals(method)) {
			manager.handleBind(pkgName, appId, intent.getBooleanExtra("forceBind", false));
		} else if ("method_unbind".equals(method)) {
			AppRegistry registry = AppRegistry.getInstance(context);
			// The appId used to unbind comes from the registry, not from the intent.
			ClientItem client = registry.getClientByPackageName(pkgName);
			if (client != null) {
				manager.unbindApp(pkgName, client.getAppId());
			}
			// 没有已绑定的应用时关闭长连接
			if (registry.getClients().isEmpty()) {
				// This check runs even when the package was not bound, so an unbind request can
				// stop an idle connection.
				manager.stop();
			}
		} else if ("method_tags".equals(method)) {
			// tags_cmd defaults to 1 (set, in PushConstants.TAGS_OPERATIONS); tags_type must name
			// a TagType constant, because valueOf throws on null or unknown names.
			manager.handleTags(pkgName, appId, intent.getIntExtra("tags_cmd", 1), intent.getStringExtra("tags_content"),
					TagRequest.TagType.valueOf(intent.getStringExtra("tags_type")));
		} else if ("method_msgack".equals(method)) {
			// The ack time is taken when the request is handled here.
			LogCollector.logAckMsg(context, intent.getStringExtra("msgId"), intent.getStringExtra("msgType"),
					System.currentTimeMillis(), appId);
		} else if ("method_onresume".equals(method)) {
			manager.handleOnResume();
		} else if ("method_pushtime".equals(method)) {
			manager.handlePushTime(pkgName, appId, intent.getStringExtra("pushtime_set"),
					intent.getIntExtra("msg_cache_num", 0));
		} else if ("method_slient_time".equals(method)) {
			manager.handleSlientTime(pkgName, appId, intent.getStringExtra("slient_time"));
		} else if ("method_check_pushservice".equals(method)) {
			// Starting its own class again only makes sure the service is running.
			context.startService(new Intent(context, PushService.class));
		} else if ("method_pushtime_alarm".equals(method)) {
			manager.distributeCachedMessages(pkgName, appId);
		} else if ("method_cmd".equals(method)) {
			manager.handleCmd(intent.getStringExtra("method_cmd_name"));
		} else if ("method_notification_click".equals(method)) {
			manager.handleNotificationClick(intent.getStringExtra("message"), appId, intent.getStringExtra("msgId"));
		} else if ("method_notification_delete".equals(method)) {
			manager.handleNotificationDelete(intent.getStringExtra("message"), appId, intent.getStringExtra("msgId"));
		}
	}
}
