/*
 * Holds the shared string keys, intent action names and storage paths that the push client uses
 * for its settings, broadcasts and local files; every member is a public static final constant, so
 * the class carries no state.
 */
package com.iflytek.pushclient;

import android.os.Environment;

public final class InternalConstant {

	/** Alert的Receiver */
	public static final String ALARM_ALERT = "com.iflytek.pushclient.ALARM_ALERT";
	
	/** 唯一的key值 */
	public static final String SETTING_DID = "com.iflytek.pushclient.did";
	
	/**
	 * Like most setting keys here, this one begins with the value held in PUSH_FRONT.
	 */
	public static final String SETTING_SID = "com.iflytek.pushclient.sid";
	
	public static final String SETTING_APPID = "com.iflytek.pushclient.appId";
	
	public static final String SETTING_IP = "com.iflytek.pushclient.ip";
	public static final String SETTING_PORT = "com.iflytek.pushclient.port";
	public static final String SETTING_CLIENTS = "com.iflytek.pushclient.clients";
	
	/**
	 * PushReceiver writes "success" under this key after a bind reply whose error code is 0.
	 */
	public static final String SETTING_1ST_BIND_AFTER_INSTALL = "com.iflytek.pushclient.1st_bind_after_install";
	
	/** 保存开发者包名 */
	public static final String SETTING_CUR_PKG = "com.iflytek.pushclient.cur_pkg";
	
	public static final String SETTING_PUSH_RECREATE_COUNT = "com.iflytek.pushclient.recreate_count";
	
	public static final String SETTING_PUSH_LAST_CREATE_TIME = "com.iflytek.pushclient.last_push_last_create_time";
	
	public static final String PUSH_FRONT = "com.iflytek.pushclient";
	
	/**
	 * The notification keys from here down to NOTIFICATION_SOUND are bare names, without the
	 * package prefix that the setting keys carry.
	 */
	public static final String STATUS_BAR_ICON = "statusbarIcon";
	
	public static final String NOTIFICATION_DEFAULTS = "notificationDefaults";
	
	public static final String NOTIFICATION_FLAGS = "notificationFlags";
	
	public static final String VIBRATE_PATTERN = "vibratePattern";
	
	public static final String NOTIFICATION_SOUND = "notificationsound";
	
	/** 推送服务的Service的全名（包括包名） */
	public static final String SERVICE_NAME = "com.iflytek.pushclient.manager.PushService";
	
	/** 请求的Method的Key值 */
	public static final String METHOD = "method";
	
	/** 请求的Method的Action */
	public static final String ACTION_METHOD = "com.iflytek.pushclient.action.METHOD";
	
	/**
	 * Worked out once when the class loads, from the device data directory plus the XPush
	 * subfolder.
	 */
	public static final String XPUSH_FILE_DIR = Environment.getDataDirectory()
			.getPath() + "/data/XPush/";
	
	public static final String XPUSH_DB_PATH = XPUSH_FILE_DIR + "/Database/db_xpush.db";
	
	/**
	 * PushReceiver stores the last preset tag content that the service confirmed under this key,
	 * and compares it with freshly built device info to decide whether to upload again.
	 */
	public static final String SETTING_BASIC_PRESET_TAGS = "com.iflytek.pushclient.basic_preset_tags";
	
	public static final String RECENT_MESSAGES = "com.iflytek.pushclient.recent_msgs";
	  
}
