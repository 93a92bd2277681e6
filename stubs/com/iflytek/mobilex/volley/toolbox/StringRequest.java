/*
 * 代替 iFlytek 移动框架中的 Volley 副本 com.iflytek.mobilex.volley.toolbox 的 StringRequest（原库不可获得）：
 * 按响应头的字符集把响应体读成字符串交给 Listener。
 */
package com.iflytek.mobilex.volley.toolbox;

import com.iflytek.mobilex.volley.NetworkResponse;
import com.iflytek.mobilex.volley.Request;
import com.iflytek.mobilex.volley.Response;

import java.io.UnsupportedEncodingException;

public class StringRequest extends Request<String> {

    private final Response.Listener<String> mListener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
