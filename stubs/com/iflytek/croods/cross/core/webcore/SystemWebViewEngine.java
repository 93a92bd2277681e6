/*
 * Stands in for the WebView engine of iFlytek's "croods" hybrid engine (not served by any registry):
 * the system android.webkit.WebView that shows a page, with its cookie manager.
 */
package com.iflytek.croods.cross.core.webcore;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.iflytek.mobilex.hybrid.ICookieManager;
import com.iflytek.mobilex.hybrid.IFlyWebViewEngine;

public class SystemWebViewEngine implements IFlyWebViewEngine {

    private final WebView webView;
    private final SystemCookieManager cookieManager;

    public SystemWebViewEngine(Context context) {
        webView = new WebView(context);
        cookieManager = new SystemCookieManager(webView);
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public ICookieManager getCookieManager() {
        return cookieManager;
    }

    @Override
    public void clearCache() {
        webView.clearCache(true);
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }
}
