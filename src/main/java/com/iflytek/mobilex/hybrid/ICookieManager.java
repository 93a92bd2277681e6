package com.iflytek.mobilex.hybrid;

/**
 * WebView 的 Cookie 管理
 */
public interface ICookieManager {

    String getCookie(String url);

    void clearCookies();
}
