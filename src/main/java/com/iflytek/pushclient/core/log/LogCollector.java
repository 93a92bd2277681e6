/*
 * Builds JSON log records for push events, errors, acknowledgements, message receipts and clicks,
 * and hands them to FlowerCollector under the xpush tag. init must run first: it stores the
 * context, device ID and app ID in static fields, sets FlowerCollector parameters and registers a
 * connectivity receiver that keeps wifiConnected current. Most log methods derive a session ID
 * from the stored IDs and the clock and return without logging when none can be built. On Wi-Fi
 * they pass send=true to FlowerCollector; otherwise they pass no extra map, except logEvent, which
 * passes the caller's flag. Each log method catches and logs its own exceptions.
 */
package com.iflytek.pushclient.core.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.iflytek.pushclient.util.PushLog;
import com.iflytek.sunflower.FlowerCollector;

import java.util.HashMap;

import org.json.JSONObject;

public class LogCollector {

    private static String deviceId = "";
    private static String appId = "";
    private static Context context;

    /**
     * Starts false and changes only in networkReceiver, so records logged before the first
     * connectivity broadcast after init are treated as not on Wi-Fi.
     */
    private static boolean wifiConnected = false;
    private static NetworkInfo networkInfo;
    private static ConnectivityManager connectivityManager;

    /**
     * Reads the active network through the context saved by init, not the broadcast's context.
     * wifiConnected becomes true only for an available Wi-Fi network, and false for any other
     * network type or for no network at all.
     */
    private static BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                connectivityManager = (ConnectivityManager) LogCollector.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    int netType = networkInfo.getType();
                    if (netType == ConnectivityManager.TYPE_WIFI) {
                        wifiConnected = true;
                        PushLog.warn("LogCollecter", "onReceive | net_type=wifi ");
                    } else {
                        PushLog.warn("LogCollecter", "onReceive | net_type!=wifi ");
                        wifiConnected = false;
                    }
                } else {
                    PushLog.warn("LogCollecter", "onReceive | net_type!=wifi ");
                    wifiConnected = false;
                }
            }
        }
    };

    /**
     * Passes FlowerCollector no record, only the xpush tag with send set to true.
     */
    public static void upload(Context context) {
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("send", "true");
        FlowerCollector.onLog(context, null, "xpush", extra);
    }

    /**
     * Builds an errlog record; time arrives in milliseconds and is stored in seconds, for example
     * 1500 becomes 1.
     */
    public static void logError(Context context, int errorCode, String errorDetail, String sip, long time) {
        try {
            PushLog.warn("LogCollecter", "logError | errno:" + errorCode + " errDtl:" + errorDetail + " sip:" + sip + " time:" + time);
            // No record is written when the session ID is null or empty, which happens when no
            // device ID is stored or when the device ID cannot be parsed.
            String sid = buildSessionId();
            if (TextUtils.isEmpty(sid)) {
                return;
            }
            JSONObject json = new JSONObject();
            json.putOpt("logType", "errlog");// 日志类型
            json.putOpt("errno", errorCode);// 错误码
            json.putOpt("err_dtl", errorDetail);// 错误描述
            json.putOpt("sip", sip);// 请求地址
            json.putOpt("sid", sid);// sessionid
            json.putOpt("errTime", time / 1000);// 记录时间

            if (wifiConnected) {
                HashMap<String, String> extra = new HashMap<String, String>();
                extra.put("send", "true");
                FlowerCollector.onLog(context, json, "xpush", extra);
            } else {
                FlowerCollector.onLog(context, json, "xpush", null);
            }
        } catch (Exception e) {
            PushLog.error("LogCollecter", "logError error", e);
        }
    }

    /**
     * The appid field comes from this parameter, while the session ID still uses the appId stored
     * by init.
     */
    public static void logEvent(Context context, String event, long eventTime, boolean upload, String appId,
                                String version) {
        try {
            PushLog.warn("LogCollecter", "logEvent | event:" + event + " event:" + event + " send:" + upload
                         + "appid:" + appId);
            String sid = buildSessionId();
            if (TextUtils.isEmpty(sid)) {
                return;
            }
            JSONObject json = new JSONObject();
            json.putOpt("logType", "evlog");// 日志类型
            json.putOpt("event", event);// 事件类型
            json.putOpt("evTime", eventTime / 1000);// 记录时间
            json.putOpt("appid", appId);// 应用ID
            json.putOpt("appver", version);// 应用版本
            json.putOpt("sid", sid);// sessionid
            HashMap<String, String> extra = new HashMap<String, String>();

            // Always passes an extra map: send is true on Wi-Fi, and otherwise the caller's upload
            // flag decides it.
            if (wifiConnected) {
                extra.put("send", "true");
            } else {
                extra.put("send", String.valueOf(upload));
            }
            FlowerCollector.onLog(context, json, "xpush", extra);
        } catch (Exception e) {
            PushLog.error("LogCollecter", "logEvent", e);
        }
    }

    /**
     * Logs a click without checking the session ID. putOpt leaves out a null session ID, and an
     * empty one is written as an empty string.
     */
    public static void logClickMsg(Context context, String mid, String actType, long rcvTime, long actTime,
                                   String appId) {
        try {
            PushLog.warn("LogCollecter", "logClickMsg | mid:" + mid + " actType:" + actType + " rcvTime:" + rcvTime
                         + " actTime:" + actTime + "appid:" + appId);
            JSONObject json = new JSONObject();
            json.putOpt("logType", "actlog");// 日志类型
            json.putOpt("mid", mid);// 消息ID
            json.putOpt("sid", buildSessionId()); // 会话id
            json.putOpt("actType", actType);// 消息行为类型
            json.putOpt("actTime", actTime / 1000);// 记录时间
            json.putOpt("rcvTime", rcvTime / 1000);// 收到时间
            json.putOpt("appid", appId);// 应用ID

            if (wifiConnected) {
                HashMap<String, String> extra = new HashMap<String, String>();
                extra.put("send", "true");
                FlowerCollector.onLog(context, json, "xpush", extra);
            } else {
                FlowerCollector.onLog(context, json, "xpush", null);
            }
        } catch (Exception e) {
            PushLog.error("LogCollecter", "logRecvMsg error", e);
        }
    }

    /**
     * Besides the session ID, this record carries the device ID saved by init in the did field.
     */
    public static void logAckMsg(Context context, String mid, String msgType, long ackTime, String appId) {
        try {
            PushLog.warn("LogCollecter", "logAckMsg | mid:" + mid + " msgType:" + msgType + " rcvTime:" + ackTime
                         + "appid:" + appId);
            String sid = buildSessionId();
            if (TextUtils.isEmpty(sid)) {
                return;
            }
            JSONObject json = new JSONObject();
            json.putOpt("logType", "acklog");// 日志类型
            json.putOpt("mid", mid);// 消息ID
            json.putOpt("msgType", msgType);// 消息类型
            json.putOpt("acktime", ackTime / 1000);// 收到时间
            json.putOpt("appid", appId);// 应用ID
            json.putOpt("sid", sid);// sessionid
            json.putOpt("did", deviceId);// 设备号

            if (wifiConnected) {
                HashMap<String, String> extra = new HashMap<String, String>();
                extra.put("send", "true");
                FlowerCollector.onLog(context, json, "xpush", extra);
            } else {
                FlowerCollector.onLog(context, json, "xpush", null);
            }
        } catch (Exception e) {
            PushLog.error("LogCollecter", "logAckMsg", e);

        }
    }

    /**
     * Uses the caller's session ID instead of building one, so no session ID check applies here.
     */
    public static void logRecvMsg(Context context, String mid, String sid, String msgType, long rcvTime, String appId) {
        try {
            PushLog.warn("LogCollecter", "logRecvMsg | mid:" + mid + " sid:" + sid + " msgType:" + msgType
                         + " rcvTime:" + rcvTime + "appid:" + appId);
            JSONObject json = new JSONObject();
            json.putOpt("logType", "pushlog");// 日志类型
            json.putOpt("mid", mid); // msgid
            json.putOpt("msgType", msgType);// 消息类型
            json.putOpt("rcvTime", rcvTime / 1000);// 收到时间
            json.putOpt("appid", appId);// 应用ID
            json.putOpt("sid", sid);// 会话id

            if (wifiConnected) {
                HashMap<String, String> extra = new HashMap<String, String>();
                extra.put("send", "true");
                FlowerCollector.onLog(context, json, "xpush", extra);
            } else {
                FlowerCollector.onLog(context, json, "xpush", null);
            }

        } catch (Exception e) {
            PushLog.error("LogCollecter", "logRecvMsg error", e);

        }
    }

    /**
     * Must be called before the log methods, which rely on the device and app IDs stored here. The
     * context is stored before the receiver is registered because the receiver reads it.
     */
    public static void init(Context context, String did, String version, String appId, String mac) {
        LogCollector.context = context;
        LogCollector.deviceId = did;
        LogCollector.appId = appId;
        // 初始化统计模块
        // 开启debug开关
        FlowerCollector.setDebugMode(true);
        FlowerCollector.setParameter("innerlog", "true");
        PushLog.warn("LogCollecter", "logInit | did:" + did + " sdkver:" + version + " appId:" + appId + " mac:" + mac);
        FlowerCollector.setParameter("pushver", version);
        FlowerCollector.setParameter("deviceid", did);
        FlowerCollector.setParameter("caller.appid", appId);
        FlowerCollector.setParameter("net.mac", mac);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 只监听网络连接变化
        context.registerReceiver(networkReceiver, filter);
    }

    /**
     * Records error number 2001 as the string "2001", whereas logError stores its code as an int.
     * The did field uses the caller's did, while the session ID still comes from the one saved by
     * init.
     */
    public static void logAppNotFound(Context context, String errDetail, String msgId, String appId, String did,
                                      long rcvTime) {
        try {
            PushLog.warn("LogCollecter", "logAppNotFound | errno:2001 errDtl:" + errDetail
                         + " mid:" + msgId + " appId:" + appId + " did:" + did + " time:" + rcvTime);
            String sid = buildSessionId();
            if (TextUtils.isEmpty(sid)) {
                return;
            }
            JSONObject json = new JSONObject();
            json.putOpt("logType", "errlog");// 日志类型
            json.putOpt("errno", "2001");// 错误码
            json.putOpt("err_dtl", errDetail);// 错误描述
            json.putOpt("mid", msgId);// 消息id
            json.putOpt("appid", appId);// 应用ID
            json.putOpt("did", did);// 设备号
            json.putOpt("sid", sid);// sessionid
            json.putOpt("errTime", rcvTime / 1000);// 记录时间

            if (wifiConnected) {
                HashMap<String, String> extra = new HashMap<String, String>();
                extra.put("send", "true");
                FlowerCollector.onLog(context, json, "xpush", extra);
            } else {
                FlowerCollector.onLog(context, json, "xpush", null);
            }
        } catch (Exception e) {
            PushLog.error("LogCollecter", "logAppNotFound error", e);
        }
    }

    private static String buildSessionId() {
        String sessionId = "";
        try {
            // Seconds since the epoch minus a fixed offset, in hex, left-padded with zeros to at
            // least eight characters; longer values are kept whole.
            String time = Long.toHexString(System.currentTimeMillis() / 1000 - 1285862400);
            while (time.length() < 8) {
                time = "0" + time;
            }
            String appId = LogCollector.appId;
            String did = LogCollector.deviceId;
            if (TextUtils.isEmpty(did)) {
                PushLog.warnIfEnabled("LogCollecter", "did is null,init first");
                return null;
            }
            // The first character is dropped and the rest is parsed as a decimal number. For
            // example, did "a1000000000" gives 1000000000, which is hex 3b9aca00, so midStr is
            // 9aca and tailStr is 00.
            did = did.substring(1);
            String midStr = "";
            String tailStr = "";
            did = Long.toHexString(Long.parseLong(did));
            // Short hex values fall back to zeros. With fewer than 6 digits, midStr is 0000 and
            // tailStr is 00; with 6 or 7 digits, midStr is taken from the value and tailStr is 00.
            if (did.length() >= 2) {
                did.substring(0, 2);
                if (did.length() >= 6) {
                    midStr = did.substring(2, 6);
                    if (did.length() >= 8)
                        tailStr = did.substring(6, 8);
                    else
                        tailStr = "00";
                }
                else {
                    midStr = "0000";
                    tailStr = "00";
                }
            } else {
                midStr = "0000";
                tailStr = "00";
            }
            StringBuffer sb = new StringBuffer();
            sb.append("xpc");// 固定前缀
            sb.append(appId);// 客户端id
            sb.append("@");// 间隔符
            sb.append("hf");
            sb.append(midStr);// 设备号中间4位
            sb.append(time);// 时间
            sb.append("460d");// 固定值
            sb.append(tailStr);// 设备号随后2位

            sessionId = sb.toString();
        } catch (Exception e) {
            PushLog.error("LogCollecter", "logEvent", e);
        }
        return sessionId;
    }

}
