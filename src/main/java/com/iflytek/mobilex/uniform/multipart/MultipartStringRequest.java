/*
 * A multipart request whose response body is decoded to a String and passed to a listener.
 * getFileParams and getTextParams return the live fields, so entries put into them before the
 * request is sent become parts when MultipartHurlStack builds the body.
 */
package com.iflytek.mobilex.uniform.multipart;

import com.iflytek.mobilex.volley.NetworkResponse;
import com.iflytek.mobilex.volley.Request;
import com.iflytek.mobilex.volley.Response;
import com.iflytek.mobilex.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 以字符串形式返回响应的多部分请求。
 */
public class MultipartStringRequest extends Request implements MultipartParams {


    private final Response.Listener<String> listener;

    /**
     * Passes the parsed response on to the listener.
     */
    @Override
    protected void deliverResponse(Object response) {
        // Receives the String produced by parseNetworkResponse, so the cast holds.
        notifyListener((String)response);
    }

    public MultipartStringRequest(int method, String url, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        // Returning null keeps MultipartHurlStack from adding its own Content-Type.
        return null;
    }

    @Override
    public Map<String, List<File>> getFileParams() {
        return fileParams;
    }

    @Override
    public Map<String, String> getTextParams() {
        return textParams;
    }

    @Override
    public void onProgress(long progress, long total) {

    }

    private Map<String, List<File>> fileParams = new HashMap<String, List<File>>();
    private Map<String, String> textParams = new HashMap<String, String>();

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Uses the charset named in the response headers; if that name is unsupported, the
            // bytes are decoded with the platform default.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    protected void notifyListener(String response) {
        // A null listener is allowed, and the response is then dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
