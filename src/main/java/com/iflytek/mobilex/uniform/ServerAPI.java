package com.iflytek.mobilex.uniform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.mobilex.uniform.domain.RequestData;
import com.iflytek.mobilex.uniform.domain.ResponseData;
import com.iflytek.mobilex.uniform.multipart.MultipartHurlStack;
import com.iflytek.mobilex.uniform.multipart.MultipartStringRequest;
import com.iflytek.mobilex.volley.NetworkError;
import com.iflytek.mobilex.volley.NoConnectionError;
import com.iflytek.mobilex.volley.Request;
import com.iflytek.mobilex.volley.ServerError;
import com.iflytek.mobilex.volley.TimeoutError;
import com.iflytek.mobilex.volley.VolleyError;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <pre>
 * 统一网关（mserver）访问入口
 *
 * 请求：RequestData 的 JSON 以 POST 发往 服务地址 + 请求路径（/rest/ms，上传为 /rest/upload）；
 * 响应：ResponseData 的 JSON，在主线程回调 IResponseListener。
 * </pre>
 */
public class ServerAPI {

    private static final String TAG = ServerAPI.class.getSimpleName();
    private static final String CHARSET = "UTF-8";

    private static ServerAPI instance;

    // 服务地址，如 http://host:port/mserver
    private String baseUrl;
    // 是否输出请求日志
    private boolean debug;
    private final Gson gson = new Gson();
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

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
    }

    /**
     * 发送 POST 请求
     *
     * @param rd        请求数据
     * @param timeoutMs 超时时间（毫秒）
     * @param listener  结果回调（主线程）
     */
    public void httpPost(final RequestData rd, final int timeoutMs, final VolleyWrapper.IResponseListener listener) {
        final String url = baseUrl + rd.getRequestPath();
        final String body = gson.toJson(rd);
        if (debug) {
            Log.d(TAG, "POST " + url + " m=" + rd.getMethod());
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(timeoutMs);
                    conn.setReadTimeout(timeoutMs);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    conn.setRequestProperty("Accept", "application/json");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes(CHARSET));
                    out.close();
                    int code = conn.getResponseCode();
                    if (code < 200 || code > 299) {
                        deliverError(listener, new ServerError());
                        return;
                    }
                    deliverResponse(listener, read(conn.getInputStream()));
                } catch (IOException e) {
                    deliverError(listener, toVolleyError(e));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * 上传文件（multipart），请求数据的各字段作为文本参数
     *
     * @param rd               请求数据（请求路径为 /rest/upload）
     * @param files            文件参数：参数名 - 文件列表
     * @param listener         结果回调（主线程）
     * @param progressListener 上传进度回调
     */
    public void httpUpload(final RequestData rd, final Map<String, List<File>> files,
                           final VolleyWrapper.IResponseListener listener, final IProgressListener progressListener) {
        final String url = baseUrl + rd.getRequestPath();
        final MultipartStringRequest request = new MultipartStringRequest(Request.Method.POST, url, null, null) {
            @Override
            public void onProgress(long progress, long total) {
                if (progressListener != null && total > 0) {
                    progressListener.onProgress((double) progress / total);
                }
            }
        };
        if (files != null) {
            request.getFileParams().putAll(files);
        }
        JsonObject jo = gson.toJsonTree(rd).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : jo.entrySet()) {
            JsonElement value = entry.getValue();
            request.getTextParams().put(entry.getKey(),
                    value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        if (debug) {
            Log.d(TAG, "UPLOAD " + url + " m=" + rd.getMethod());
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = new MultipartHurlStack().performRequest(request, new HashMap<String, String>());
                    int code = response.getStatusLine().getStatusCode();
                    if (code < 200 || code > 299) {
                        deliverError(listener, new ServerError());
                        return;
                    }
                    deliverResponse(listener, EntityUtils.toString(response.getEntity(), CHARSET));
                } catch (IOException e) {
                    deliverError(listener, toVolleyError(e));
                } catch (Exception e) {
                    Log.e(TAG, "upload failed", e);
                    deliverError(listener, new VolleyError());
                }
            }
        });
    }

    /**
     * 解析响应报文
     *
     * @return 解析失败返回 null
     */
    public ResponseData parseResponse(String response) {
        try {
            return gson.fromJson(response, ResponseData.class);
        } catch (Exception e) {
            Log.e(TAG, "parse response fail", e);
            return null;
        }
    }

    private static VolleyError toVolleyError(IOException e) {
        if (e instanceof SocketTimeoutException) {
            return new TimeoutError();
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new NoConnectionError();
        }
        return new NetworkError();
    }

    private void deliverResponse(final VolleyWrapper.IResponseListener listener, final String response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(response);
            }
        });
    }

    private void deliverError(final VolleyWrapper.IResponseListener listener, final VolleyError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toString(CHARSET);
    }
}
