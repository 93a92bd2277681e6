/*
 * 代替 iFlytek 移动框架中的 Volley 副本 com.iflytek.mobilex.volley 的 ServerError（原库不可获得），
 * 对应 com.android.volley.ServerError。
 */
package com.iflytek.mobilex.volley;

public class ServerError extends VolleyError {

    public ServerError(Throwable cause) {
        super(cause);
    }
}
