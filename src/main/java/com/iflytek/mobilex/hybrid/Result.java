/*
 * Keeps a static registry from result codes to a string-resource name and a fallback format,
 * filled in a static block and extendable through add. getMessage resolves the text in three
 * steps: it looks up the entry, uses a string resource of that name from the app when one exists,
 * then fills %s placeholders from params.
 */
package com.iflytek.mobilex.hybrid;

import android.content.Context;

import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

/**
 * 结果码与描述信息的登记表
 * <p>描述优先取名为 resName 的字符串资源，没有时用默认格式；格式中的 %s 由 result(code, params) 的参数填充。</p>
 */
public class Result {

    /** 成功 */
    public static final int SUCCESS = 10000;
    /** 结束持续回调 */
    public static final int NO_RESULT = -2;
    /** 插件不存在 */
    public static final int PLUGIN_NOT_FOUND = 10001;
    /** 插件不支持该方法 */
    public static final int ACTION_NOT_FOUND = 10002;

    /**
     * Guarded by synchronizing on the map itself, so add and getMessage can run on different
     * threads.
     */
    private static final Map<Integer, ResultMessage> MESSAGES = new HashMap<Integer, ResultMessage>();

    static {
        // The static block runs once, when the class is first used, so these defaults are in place
        // before any add call replaces them.
        add(SUCCESS, new ResultMessage("cross_success", "成功"));
        add(PLUGIN_NOT_FOUND, new ResultMessage("cross_plugin_not_found", "插件%s不存在"));
        add(ACTION_NOT_FOUND, new ResultMessage("cross_action_not_found", "插件%s不支持方法%s"));
        add(10007, new ResultMessage("cross_user_cancel", "用户取消"));
        add(20001, new ResultMessage("cross_invalid_json", "参数格式错误"));
        add(20003, new ResultMessage("cross_invalid_param", "参数%s不合法"));
        add(20004, new ResultMessage("cross_missing_param", "缺少参数%s"));
        add(20005, new ResultMessage("cross_invalid_response", "返回数据解析失败"));
        add(30001, new ResultMessage("cross_io_error", "文件读写失败"));
        add(30005, new ResultMessage("cross_dir_unavailable", "目录%s无法创建"));
        add(40001, new ResultMessage("cross_network_timeout", "网络连接超时"));
        add(60001, new ResultMessage("cross_record_permission_denied", "没有录音权限"));
        add(60002, new ResultMessage("cross_location_permission_denied", "没有定位权限"));
        add(60003, new ResultMessage("cross_camera_permission_denied", "没有相机权限"));
        add(60004, new ResultMessage("cross_storage_permission_denied", "没有存储权限"));
        add(70002, new ResultMessage("cross_network_unavailable", "网络不可用"));
        add(70003, new ResultMessage("cross_record_busy", "录音设备被占用"));
        add(70004, new ResultMessage("cross_record_init_fail", "录音初始化失败"));
        add(70005, new ResultMessage("cross_record_not_started", "未在录音，无法监听"));
        add(70006, new ResultMessage("cross_record_listening", "已在监听录音"));
        add(70007, new ResultMessage("cross_record_stopping", "正在停止录音"));
        add(70008, new ResultMessage("cross_record_not_running", "未在录音，无法停止"));
        add(70009, new ResultMessage("cross_play_fail", "播放失败"));
        add(70010, new ResultMessage("cross_play_busy", "正在准备播放"));
        add(70011, new ResultMessage("cross_play_running", "正在播放"));
        add(70012, new ResultMessage("cross_play_listening", "已在监听播放"));
        add(70013, new ResultMessage("cross_play_not_started", "未在播放，无法监听"));
        add(70014, new ResultMessage("cross_play_stopping", "正在停止播放"));
        add(70015, new ResultMessage("cross_play_not_running", "未在播放，无法停止"));
        add(99999, new ResultMessage("cross_unknown_error", "%s"));
    }

    /**
     * 登记（或替换）结果码的描述
     */
    public static void add(int code, ResultMessage message) {
        synchronized (MESSAGES) {
            MESSAGES.put(code, message);
        }
    }

    /**
     * 取结果码的描述，params 填充格式中的 %s
     */
    public static String getMessage(Context context, int code, Object... params) {
        ResultMessage message;
        synchronized (MESSAGES) {
            message = MESSAGES.get(code);
        }
        if (message == null) {
            // For an unregistered code the first param becomes the message, or else the code
            // itself is used, e.g. getMessage(ctx, 12345) gives 错误码12345.
            return params != null && params.length > 0 ? String.valueOf(params[0]) : "错误码" + code;
        }
        String format = message.defaultFormat;
        // A string resource named resName takes the place of the default format when present, so
        // an app can reword messages without code changes.
        if (context != null && message.resName != null) {
            int id = context.getResources().getIdentifier(message.resName, "string", context.getPackageName());
            if (id != 0) {
                format = context.getString(id);
            }
        }
        // Without params the placeholders are removed, e.g. code 20004 gives 缺少参数; a null format
        // gives an empty string.
        if (params == null || params.length == 0 || format == null) {
            return format == null ? "" : format.replace("%s", "");
        }
        // With too few params, e.g. code 10002 with one param for two %s, String.format throws a
        // subclass of IllegalFormatException and the raw format is returned unchanged.
        try {
            return String.format(format, params);
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    /**
     * 结果描述：字符串资源名与默认格式
     */
    public static class ResultMessage {
        /**
         * A null resName skips the resource lookup, and a null format with no resource gives an
         * empty message.
         */
        private final String resName;
        private final String defaultFormat;

        public ResultMessage(String resName, String defaultFormat) {
            this.resName = resName;
            this.defaultFormat = defaultFormat;
        }
    }
}
