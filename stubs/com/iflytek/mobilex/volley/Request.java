/*
 * 代替 iFlytek 移动框架中的 Volley 副本 com.iflytek.mobilex.volley 的 Request（原库不可获得）。
 * 是 com.android.volley.Request 的子类，可直接加入 Volley 的请求队列：Volley 的网络响应换成本包的
 * NetworkResponse 交给 parseNetworkResponse，Volley 的错误换成本包的同名错误交给 ErrorListener。
 * 请求方法常量 Request.Method 即 Volley 的。
 */
package com.iflytek.mobilex.volley;

import java.util.Collections;
import java.util.Map;

public abstract class Request<T> extends com.android.volley.Request<T> {

    public Request(int method, String url, Response.ErrorListener listener) {
        super(method, url, wrap(listener));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /**
     * 请求体，默认没有
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        // Because getBody is overridden, getParams is never encoded into a body, unlike Volley's
        // default getBody, which form-encodes non-empty params.
        return null;
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    protected final com.android.volley.Response<T> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        Response<T> parsed = parseNetworkResponse(new NetworkResponse(response));
        return com.android.volley.Response.success(parsed.result, parsed.cacheEntry);
    }

    private static com.android.volley.Response.ErrorListener wrap(final Response.ErrorListener listener) {
        if (listener == null) {
            return null;
        }
        return new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                listener.onErrorResponse(convert(error));
            }
        };
    }

    private static VolleyError convert(com.android.volley.VolleyError error) {
        if (error instanceof com.android.volley.TimeoutError) {
            return new TimeoutError(error);
        } else if (error instanceof com.android.volley.NoConnectionError) {
            return new NoConnectionError(error);
        } else if (error instanceof com.android.volley.NetworkError) {
            return new NetworkError(error);
        } else if (error instanceof com.android.volley.ServerError) {
            return new ServerError(error);
        }
        return new VolleyError(error);
    }
}
