/*
 * 代替 iFlytek 基础库中的 Volley 副本 com.iflytek.android.framework.volley 的 Response（原库不可获得）：
 * 请求结果与失败的回调接口。
 */
package com.iflytek.android.framework.volley;

public class Response {

    private Response() {
    }

    /** 请求成功的回调 */
    public interface Listener<T> extends com.android.volley.Response.Listener<T> {
    }

    /** 请求失败的回调 */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
