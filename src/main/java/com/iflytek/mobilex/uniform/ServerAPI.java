/*
 * Sends gateway requests through a single Volley queue. Callers get the singleton and call init to
 * set the base URL and create the queue. httpPost then sends a RequestData as a JSON body, or
 * httpUpload sends its fields as multipart text alongside files. Both forward the response text or
 * the VolleyError to the caller's listener, and parseResponse turns that text into ResponseData.
 */
package com.iflytek.mobilex.uniform;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.mobilex.uniform.domain.RequestData;
import com.iflytek.mobilex.uniform.domain.ResponseData;
import com.iflytek.mobilex.uniform.multipart.MultipartHurlStack;
import com.iflytek.mobilex.uniform.multipart.MultipartStringRequest;
import com.iflytek.mobilex.volley.Request;
import com.iflytek.mobilex.volley.Response;
import com.iflytek.mobilex.volley.VolleyError;
import com.iflytek.mobilex.volley.toolbox.StringRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 统一网关（mserver）访问入口
 *
 * 请求：RequestData 的 JSON 以 POST 发往 服务地址 + 请求路径（/rest/ms，上传为 /rest/upload，多部分表单）；
 * 响应：ResponseData 的 JSON，经 Volley 请求队列在主线程回调 IResponseListener。
 * </pre>
 */
public class ServerAPI {

    private static final String TAG = ServerAPI.class.getSimpleName();

    /**
     * Created lazily; getInstance is synchronized so concurrent first calls share one object.
     */
    private static ServerAPI instance;

    // 服务地址，如 http://host:port/mserver
    private String baseUrl;
    // 是否输出请求日志
    private boolean debug;
    private RequestQueue requestQueue;
    /**
     * One Gson instance serves both request serialization and response parsing.
     */
    private final Gson gson = new Gson();

    private ServerAPI() {
    }

    public static synchronized ServerAPI getInstance() {
        if (instance == null) {
            instance = new ServerAPI();
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param baseUrl 服务地址
     * @param debug   是否输出请求日志
     */
    public void init(Context context, String baseUrl, boolean debug) {
        this.baseUrl = baseUrl;
        this.debug = debug;
        // The queue is created only on the first init; later calls just replace baseUrl and the
        // debug flag, and the same queue keeps serving.
        if (requestQueue == null) {
            // Holding the application context keeps the queue from retaining an activity;
            // MultipartHurlStack carries every request, plain JSON posts included.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new MultipartHurlStack());
        }
    }

    /**
     * 发送 POST 请求
     *
     * @param rd        请求数据
     * @param timeoutMs 超时时间（毫秒）
     * @param listener  结果回调（主线程）
     */
    public void httpPost(RequestData rd, int timeoutMs, final VolleyWrapper.IResponseListener listener) {
        final String url = baseUrl + rd.getRequestPath();
        // Serialized once, before the request is built, so getBody returns the same bytes on every
        // call.
        final String body = gson.toJson(rd);
        if (debug) {
            Log.d(TAG, "POST " + url + " m=" + rd.getMethod());
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=UTF-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    return body.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Falls back to the platform charset; every Java platform must support UTF-8.
                    return body.getBytes();
                }
            }
        };
        // With zero retries the timeout covers a single attempt, and a failure goes straight to
        // onError; the multiplier has no effect.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1f));
        // Nothing is cached, so every call reaches the server.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * 上传文件（多部分表单），请求数据的各字段作为文本参数
     *
     * @param rd               请求数据（请求路径为 /rest/upload）
     * @param files            文件参数：参数名 - 文件列表
     * @param listener         结果回调（主线程）
     * @param progressListener 上传进度回调
     */
    public void httpUpload(RequestData rd, Map<String, List<File>> files,
                           final VolleyWrapper.IResponseListener listener, final IProgressListener progressListener) {
        final String url = baseUrl + rd.getRequestPath();
        if (debug) {
            Log.d(TAG, "UPLOAD " + url + " m=" + rd.getMethod());
        }
        MultipartStringRequest request = new MultipartStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        }) {
            @Override
            public void onProgress(long progress, long total) {
                // Reports are skipped when the total is zero or unknown, which avoids dividing by
                // zero; for example, 512 of 2048 bytes reports 0.25.
                if (progressListener != null && total > 0) {
                    progressListener.onProgress((double) progress / total);
                }
            }
        };
        if (files != null) {
            // Entries go into the request's own file map; the file lists themselves are shared,
            // not copied.
            request.getFileParams().putAll(files);
        }
        // Each top-level field of RequestData becomes one text part; fields that hold null are
        // left out by Gson's default settings.
        JsonObject jo = gson.toJsonTree(rd).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : jo.entrySet()) {
            JsonElement value = entry.getValue();
            request.getTextParams().put(entry.getKey(),
                    value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        // Uploads use a fixed 60-second single-attempt timeout rather than a value from the
        // caller.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * 解析响应报文
     *
     * @return 解析失败返回 null
     */
    public ResponseData parseResponse(String response) {
        try {
            // Any parse failure, including malformed JSON, is logged and returns null, so callers
            // must check for null.
            return gson.fromJson(response, ResponseData.class);
        } catch (Exception e) {
            Log.e(TAG, "parse response fail", e);
            return null;
        }
    }
}
