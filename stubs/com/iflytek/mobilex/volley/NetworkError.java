/*
 * 代替 iFlytek 移动框架中的 Volley 副本 com.iflytek.mobilex.volley 的 NetworkError（原库不可获得），
 * 对应 com.android.volley.NetworkError。
 */
package com.iflytek.mobilex.volley;

public class NetworkError extends VolleyError {

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
