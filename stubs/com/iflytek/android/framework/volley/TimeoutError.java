/*
 * 代替 iFlytek 基础库中的 Volley 副本 com.iflytek.android.framework.volley 的 TimeoutError（原库不可获得），
 * 对应 com.android.volley.TimeoutError。
 */
package com.iflytek.android.framework.volley;

public class TimeoutError extends VolleyError {

    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
