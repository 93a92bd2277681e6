/*
 * 代替 iFlytek 基础库中的 Volley 副本 com.iflytek.android.framework.volley（原库不可获得）：
 * 请求失败的错误。实际请求由 com.android.volley 完成，其错误在 toolbox.StringRequest 中换成本包的同名类型。
 */
package com.iflytek.android.framework.volley;

public class VolleyError extends Exception {

    public VolleyError() {
    }

    public VolleyError(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
