/*
 * 代替 iFlytek 移动框架中的 Volley 副本 com.iflytek.mobilex.volley（原库不可获得）：请求失败的错误。
 * 实际请求由 com.android.volley 完成，Request 把它的错误换成本包的同名类型再交给 ErrorListener。
 */
package com.iflytek.mobilex.volley;

public class VolleyError extends Exception {

    public VolleyError() {
    }

    public VolleyError(Throwable cause) {
        // The message is the cause's own message, unlike Volley, which takes cause.toString().
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
