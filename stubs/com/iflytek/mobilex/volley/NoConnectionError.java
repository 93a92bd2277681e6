/*
 * 代替 iFlytek 移动框架中的 Volley 副本 com.iflytek.mobilex.volley 的 NoConnectionError（原库不可获得），
 * 对应 com.android.volley.NoConnectionError：连不上服务器。
 */
package com.iflytek.mobilex.volley;

public class NoConnectionError extends NetworkError {

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
