/*
 * Stands in for com.iflytek.croods.cross.core.webcore.SystemCookieManager of iFlytek's "croods" hybrid engine
 * (not served by any registry): the cookie manager of the system WebView, over android.webkit.CookieManager.
 */
package com.iflytek.croods.cross.core.webcore;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.iflytek.mobilex.hybrid.ICookieManager;

public class SystemCookieManager implements ICookieManager {

    private final CookieManager cookieManager;

    public SystemCookieManager(WebView webView) {
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
    }

    @Override
    public String getCookie(String url) {
        return cookieManager.getCookie(url);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void clearCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }
    }
}
