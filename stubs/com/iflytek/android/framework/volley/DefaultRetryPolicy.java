/*
 * 代替 iFlytek 基础库中的 Volley 副本 com.iflytek.android.framework.volley 的 DefaultRetryPolicy（原库不可获得），
 * 交给 com.android.volley.DefaultRetryPolicy。
 */
package com.iflytek.android.framework.volley;

public class DefaultRetryPolicy extends com.android.volley.DefaultRetryPolicy implements RetryPolicy {

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
