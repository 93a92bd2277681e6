/*
 * 代替 iFlytek 基础库中的 Volley 副本 com.iflytek.android.framework.volley 的 ServerError（原库不可获得），
 * 对应 com.android.volley.ServerError。
 */
package com.iflytek.android.framework.volley;

public class ServerError extends VolleyError {

    public ServerError(Throwable cause) {
        super(cause);
    }
}
