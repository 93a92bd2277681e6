/*
 * 代替 iFlytek 移动框架中的 Volley 副本 com.iflytek.mobilex.volley 的 TimeoutError（原库不可获得），
 * 对应 com.android.volley.TimeoutError。
 */
package com.iflytek.mobilex.volley;

public class TimeoutError extends VolleyError {

    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
