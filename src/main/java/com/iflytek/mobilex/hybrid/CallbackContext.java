/*
 * Delivers the results of one JavaScript call back to the page by building a javascript: statement
 * and passing it to the web view's loadUrl. result takes error text from Result, sendPluginResult
 * makes sure at most one final result is sent, and toJavaScript shapes data, status, message and
 * keepCallback into the call.
 */
package com.iflytek.mobilex.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次 JS 调用的回调上下文
 * <p>结果以 JS 调用返回页面：javascript:callbackId(data, status, message, keepCallback);
 * 成功（10000）时 data 为返回数据（JSON 原样，其他文本为字符串），message 为空串；
 * 失败时 data 为 null，message 为错误描述；-2 表示持续回调结束。</p>
 */
public class CallbackContext {

    private static final String TAG = "CallbackContext";

    private final String callbackId;
    private final IFlyWebView webView;
    private final Context context;
    /**
     * Set once a result without keepCallback is sent; after that each further send is logged and
     * dropped.
     */
    private boolean finished;

    public CallbackContext(String callbackId, IFlyWebView webView, Context context) {
        this.callbackId = callbackId;
        this.webView = webView;
        this.context = context;
    }

    /**
     * 回调 id，即页面中接收结果的 JS 函数名
     */
    public String getCallbackId() {
        return callbackId;
    }

    public boolean isFinished() {
        return finished;
    }

    public void success() {
        sendPluginResult(new PluginResult(Result.SUCCESS));
    }

    public void success(String json) {
        sendPluginResult(new PluginResult(Result.SUCCESS, json));
    }

    /**
     * 按结果码返回，描述取自 {@link Result} 登记表，params 填充描述中的 %s
     */
    public void result(int code, Object... params) {
        // On success the first param, if any, is passed through as the data text; other codes turn
        // params into a message, e.g. result(20004, "name") sends 缺少参数name unless a string
        // resource replaces that format.
        if (code == Result.SUCCESS) {
            sendPluginResult(new PluginResult(code, params != null && params.length > 0 ? String.valueOf(params[0]) : null));
        } else {
            sendPluginResult(new PluginResult(code, Result.getMessage(context, code, params)));
        }
    }

    public void sendPluginResult(PluginResult pluginResult) {
        // The check and the update share one lock, so two threads cannot both send a final result;
        // a keepCallback result leaves the context open for more.
        synchronized (this) {
            if (finished) {
                Log.w(TAG, "Attempted to send a second callback for ID: " + callbackId);
                return;
            }
            finished = !pluginResult.getKeepCallback();
        }
        // The context is marked finished even when there is no callback id or web view, so a
        // dropped result still uses up the single final send.
        if (TextUtils.isEmpty(callbackId) || webView == null) {
            return;
        }
        webView.loadUrl(toJavaScript(callbackId, pluginResult));
    }

    /**
     * 把结果拼成页面回调的 JS 语句
     */
    public static String toJavaScript(String callbackId, PluginResult r) {
        // Example: a failing result 20004 with message m under id cb becomes
        // javascript:cb(null,20004,"m",false); a success with no message sends null data and an
        // empty message.
        String data = "null";
        String message = "";
        if (r.getStatus() == Result.SUCCESS) {
            data = toJsValue(r.getMessage());
        } else if (r.getMessage() != null) {
            message = r.getMessage();
        }
        return "javascript:" + callbackId + "(" + data + "," + r.getStatus() + ","
                + JSONObject.quote(message) + "," + r.getKeepCallback() + ");";
    }

    private static String toJsValue(String message) {
        if (message == null) {
            return "null";
        }
        // Trimming only decides whether to try JSON; a valid object or array is written out again,
        // so its whitespace is dropped.
        String text = message.trim();
        try {
            if (text.startsWith("{")) {
                return new JSONObject(text).toString();
            } else if (text.startsWith("[")) {
                return new JSONArray(text).toString();
            }
        } catch (JSONException e) {
            // 不是 JSON，按字符串返回
        }
        // Text that is neither, or that fails to parse, is sent as a quoted JS string built from
        // the untrimmed original.
        return JSONObject.quote(message);
    }
}
