/*
 * 代替 iFlytek 基础库中的 Volley 副本 com.iflytek.android.framework.volley.toolbox 的 StringRequest（原库不可获得）：
 * 交给 com.android.volley.toolbox.StringRequest 发送，失败时把 Volley 的错误换成 framework.volley 的同名错误。
 */
package com.iflytek.android.framework.volley.toolbox;

import com.iflytek.android.framework.volley.NetworkError;
import com.iflytek.android.framework.volley.Response;
import com.iflytek.android.framework.volley.ServerError;
import com.iflytek.android.framework.volley.TimeoutError;
import com.iflytek.android.framework.volley.VolleyError;

public class StringRequest extends com.android.volley.toolbox.StringRequest {

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, listener, wrap(errorListener));
    }

    private static com.android.volley.Response.ErrorListener wrap(final Response.ErrorListener errorListener) {
        if (errorListener == null) {
            return null;
        }
        return new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                errorListener.onErrorResponse(convert(error));
            }
        };
    }

    static VolleyError convert(com.android.volley.VolleyError error) {
        if (error instanceof com.android.volley.TimeoutError) {
            return new TimeoutError(error);
        } else if (error instanceof com.android.volley.NetworkError) {
            return new NetworkError(error);
        } else if (error instanceof com.android.volley.ServerError) {
            return new ServerError(error);
        }
        return new VolleyError(error);
    }
}
