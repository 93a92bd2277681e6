/*
 * 代替 iFlytek 移动框架中的 Volley 副本 com.iflytek.mobilex.volley 的 AuthFailureError（原库不可获得）。
 * 是 com.android.volley.AuthFailureError 的子类，以便 Request 的 getHeaders/getBody 可以声明抛出它。
 */
package com.iflytek.mobilex.volley;

public class AuthFailureError extends com.android.volley.AuthFailureError {

    public AuthFailureError(String message, Exception cause) {
        super(message, cause);
    }
}
