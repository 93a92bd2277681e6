/*
 * Contract for the web view that hosts a hybrid page: init receives the host interface, plugin
 * entries and preferences, and the other methods cover loading, history, cookies, the plugin
 * manager, the underlying engine, and forwarding of activity lifecycle calls and new intents.
 */
package com.iflytek.mobilex.hybrid;

import android.content.Intent;
import android.view.View;

import com.iflytek.croods.cross.core.controller.PluginManager;

import java.util.List;

/**
 * 混合页面的 WebView：加载页面、执行 JS、管理页面插件
 */
public interface IFlyWebView {

    /**
     * 创建页面插件并建立 JS 桥
     */
    void init(ActivityInterface activityInterface, List<PluginEntry> pluginEntries, IFlyPreferences preferences);

    boolean isInitialized();

    View getView();

    /**
     * 加载地址或执行 "javascript:..." 语句（可在任意线程调用）
     */
    void loadUrl(String url);

    void loadUrlIntoView(String url, boolean recreatePlugins);

    void reload();

    void clearHistory();

    PluginManager getPluginManager();

    ICookieManager getCookieManager();

    IFlyWebViewEngine getEngine();

    void handlePause(boolean keepRunning);

    void handleResume(boolean keepRunning);

    void handleStart();

    void handleStop();

    void handleDestroy();

    void onNewIntent(Intent intent);
}
