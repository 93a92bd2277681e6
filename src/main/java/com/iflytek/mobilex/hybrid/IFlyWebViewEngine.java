/*
 * Contract for the engine behind a page, covering its view, cookies, cache and history.
 */
package com.iflytek.mobilex.hybrid;

import android.view.View;

/**
 * 承载页面的 WebView 引擎
 */
public interface IFlyWebViewEngine {

    View getView();

    ICookieManager getCookieManager();

    void clearCache();

    void clearHistory();
}
