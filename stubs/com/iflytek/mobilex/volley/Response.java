/*
 * 代替 iFlytek 移动框架中的 Volley 副本 com.iflytek.mobilex.volley 的 Response（原库不可获得）：
 * 解析后的结果与回调接口。
 */
package com.iflytek.mobilex.volley;

public class Response<T> {

    /** 解析后的结果 */
    public final T result;

    /** 结果的缓存条目，可为 null */
    public final Cache.Entry cacheEntry;

    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    /** 请求成功的回调 */
    public interface Listener<T> {
        void onResponse(T response);
    }

    /** 请求失败的回调 */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
