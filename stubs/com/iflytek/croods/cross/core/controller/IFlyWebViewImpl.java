/*
 * Stands in for com.iflytek.croods.cross.core.controller.IFlyWebViewImpl of iFlytek's "croods" hybrid engine (not
 * served by any registry): the page's WebView with its plugins and its one JavaScript bridge.
 *
 * JavaScript bridge: window.CrossBridge.exec(pluginName, action, callbackId, argsJson) runs the plugin's execute on
 * the bridge's thread; the answer comes back as javascript:callbackId(data, status, message, keepCallback)
 * (see CallbackContext). Page events reach the screen through ActivityInterface.onMessage: "onPageStarted" and
 * "onPageFinished" (the url) and "onReceivedError" ({errorCode, description, url}).
 */
package com.iflytek.croods.cross.core.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.croods.cross.core.webcore.SystemWebViewEngine;
import com.iflytek.mobilex.hybrid.ActivityInterface;
import com.iflytek.mobilex.hybrid.ICookieManager;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.IFlyWebView;
import com.iflytek.mobilex.hybrid.IFlyWebViewEngine;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.plugin.CrossFileChooser;

import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IFlyWebViewImpl implements IFlyWebView {

    private static final String TAG = "IFlyWebViewImpl";

    /** Name of the bridge object in the page's window. */
    public static final String BRIDGE_NAME = "CrossBridge";

    private final SystemWebViewEngine engine;
    private final WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ActivityInterface activityInterface;
    private PluginManager pluginManager;
    private boolean initialized;

    /**
     * Creates the WebView engine of a screen.
     */
    public static SystemWebViewEngine a(Context context) {
        return new SystemWebViewEngine(context);
    }

    public IFlyWebViewImpl(SystemWebViewEngine engine) {
        this.engine = engine;
        this.webView = engine.getWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void init(ActivityInterface activityInterface, List<PluginEntry> pluginEntries, IFlyPreferences preferences) {
        this.activityInterface = activityInterface;
        this.pluginManager = new PluginManager(this, activityInterface, pluginEntries, preferences);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        webView.setWebViewClient(new EngineClient());
        webView.setWebChromeClient(new EngineChromeClient());
        webView.addJavascriptInterface(new CrossBridge(pluginManager), BRIDGE_NAME);

        pluginManager.init();
        initialized = true;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void loadUrl(final String url) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.loadUrl(url);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });
        }
    }

    @Override
    public void loadUrlIntoView(String url, boolean recreatePlugins) {
        loadUrl(url);
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ICookieManager getCookieManager() {
        return engine.getCookieManager();
    }

    @Override
    public IFlyWebViewEngine getEngine() {
        return engine;
    }

    @Override
    public void handlePause(boolean keepRunning) {
        webView.onPause();
        if (!keepRunning) {
            webView.pauseTimers();
        }
    }

    @Override
    public void handleResume(boolean keepRunning) {
        webView.resumeTimers();
        webView.onResume();
    }

    @Override
    public void handleStart() {
        if (pluginManager != null) {
            pluginManager.a("onStart", null);
        }
    }

    @Override
    public void handleStop() {
        if (pluginManager != null) {
            pluginManager.a("onStop", null);
        }
    }

    @Override
    public void handleDestroy() {
        if (pluginManager != null) {
            pluginManager.onDestroy();
        }
        webView.removeJavascriptInterface(BRIDGE_NAME);
        webView.destroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (pluginManager != null) {
            pluginManager.a("onNewIntent", intent);
        }
    }

    private Object notifyScreen(String action, Object data) {
        return activityInterface == null ? null : activityInterface.onMessage(action, data);
    }

    /**
     * The page's JavaScript bridge (window.CrossBridge).
     */
    public static class CrossBridge {
        private final PluginManager pluginManager;

        CrossBridge(PluginManager pluginManager) {
            this.pluginManager = pluginManager;
        }

        /**
         * Calls action of the plugin named service with the JSON arguments; the answer goes to the page's
         * function named callbackId.
         */
        @JavascriptInterface
        public void exec(String service, String action, String callbackId, String args) {
            pluginManager.exec(service, action, callbackId, args);
        }
    }

    private class EngineClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return pluginManager.onOverrideUrlLoading(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            notifyScreen("onPageStarted", url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            notifyScreen("onPageFinished", url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            JSONObject data = new JSONObject();
            try {
                data.put("errorCode", errorCode);
                data.put("description", description);
                data.put("url", failingUrl);
            } catch (JSONException e) {
                Log.e(TAG, "onReceivedError", e);
            }
            notifyScreen("onReceivedError", data);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Uri remapped = pluginManager.remapUri(Uri.parse(url));
            if (remapped == null) {
                return null;
            }
            try {
                Context context = view.getContext();
                InputStream stream = context.getContentResolver().openInputStream(remapped);
                return new WebResourceResponse(
                        IFlyResourceAPI.getMimeType(context.getContentResolver(), remapped), null, stream);
            } catch (Exception e) {
                Log.w(TAG, "cannot open " + remapped, e);
                return null;
            }
        }
    }

    private class EngineChromeClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            CrossFileChooser chooser = pluginManager.getFileChooser();
            return chooser != null && chooser.onShowFileChooser(view, filePathCallback, fileChooserParams);
        }

        /**
         * File chooser of the WebView before Android 5.0.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            CrossFileChooser chooser = pluginManager.getFileChooser();
            if (chooser != null) {
                chooser.openFileChooser(uploadMsg, acceptType, capture);
            } else {
                uploadMsg.onReceiveValue(null);
            }
        }
    }
}
