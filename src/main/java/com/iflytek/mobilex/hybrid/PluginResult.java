/*
 * Fixed status and message for one plugin answer, plus a keepCallback flag that starts false and
 * is the only mutable part; CallbackContext reads that flag to decide whether the callback stays
 * open.
 */
package com.iflytek.mobilex.hybrid;

/**
 * 插件执行结果
 * <pre>
 * status  10000 成功（message 为返回数据，通常是 JSON），-2 结束持续回调，其他为错误码（message 为错误描述）
 * keepCallback 为 true 时回调保留，可继续返回结果
 * </pre>
 */
public class PluginResult {

    private final int status;
    private final String message;
    private boolean keepCallback = false;

    public PluginResult(int status) {
        this(status, null);
    }

    public PluginResult(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
