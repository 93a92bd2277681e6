/*
 * Groups the listener interface that ServerAPI uses to hand back either the response text or the
 * Volley error.
 */
package com.iflytek.mobilex.uniform;

import com.iflytek.mobilex.volley.VolleyError;

/**
 * 网络请求结果回调的封装。
 */
public class VolleyWrapper {

    /**
     * 请求结果监听：成功时返回响应报文，失败时返回 VolleyError。
     */
    public interface IResponseListener {
        void onResponse(String response);

        void onError(VolleyError error);
    }
}
