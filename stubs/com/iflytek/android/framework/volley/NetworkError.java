/*
 * 代替 iFlytek 基础库中的 Volley 副本 com.iflytek.android.framework.volley 的 NetworkError（原库不可获得），
 * 对应 com.android.volley.NetworkError。
 */
package com.iflytek.android.framework.volley;

public class NetworkError extends VolleyError {

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
