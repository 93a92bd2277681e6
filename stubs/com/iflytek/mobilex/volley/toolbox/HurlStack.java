/*
 * 代替 iFlytek 移动框架中的 Volley 副本 com.iflytek.mobilex.volley.toolbox 的 HurlStack（原库不可获得）。
 * 旧式 HttpStack（返回 org.apache.http.HttpResponse），用 HttpURLConnection 发送：交给
 * com.android.volley.toolbox.HurlStack。实现了 Volley 的 HttpStack 接口，可交给
 * com.android.volley.toolbox.Volley.newRequestQueue(Context, HttpStack) 建队列；子类（如 MultipartHurlStack）
 * 覆盖 performRequest(Request, Map) 即可改变本包请求的发送方式。
 */
package com.iflytek.mobilex.volley.toolbox;

import com.iflytek.mobilex.volley.AuthFailureError;
import com.iflytek.mobilex.volley.Request;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.util.Map;

public class HurlStack implements com.android.volley.toolbox.HttpStack {

    private final com.android.volley.toolbox.HurlStack mStack = new com.android.volley.toolbox.HurlStack();

    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        try {
            return mStack.performRequest(request, additionalHeaders);
        } catch (AuthFailureError e) {
            throw e;
        } catch (com.android.volley.AuthFailureError e) {
            throw new AuthFailureError(e.getMessage(), e);
        }
    }

    @Override
    public HttpResponse performRequest(com.android.volley.Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, com.android.volley.AuthFailureError {
        if (request instanceof Request) {
            return performRequest((Request<?>) request, additionalHeaders);
        }
        return mStack.performRequest(request, additionalHeaders);
    }
}
