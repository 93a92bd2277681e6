/*
 * 代替 iFlytek 基础库中的 Volley 副本 com.iflytek.android.framework.volley 的 RetryPolicy（原库不可获得），
 * 即 com.android.volley.RetryPolicy。
 */
package com.iflytek.android.framework.volley;

public interface RetryPolicy extends com.android.volley.RetryPolicy {
}
