package com.iflytek.mobilex.hybrid.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.iflytek.croods.cross.core.controller.IFlyWebViewImpl;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * A minimal web screen: loads the page of its intent's "url" extra into the web container, as the app's
 * BaseWebActivity screens do; test helpers call the page's bridge as its script does.
 */
public class WebTestActivity extends BaseWebActivity {

    public static final String PAGE = "file:///data/cip/public/wcportal/0.0.1/page/home.html";

    public String finishedUrl;

    private FrameLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container is set before loadUrl. buildWebContainer returns this field and would
        // return null before that.
        container = new FrameLayout(this);
        setContentView(container);
        loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected ViewGroup buildWebContainer() {
        return container;
    }

    @Override
    protected void onPageFinished(String url) {
        finishedUrl = url;
    }

    /** Starts the screen from the intent its callers send. */
    public static <T extends WebTestActivity> T start(Class<T> screen) {
        // The page address goes in the "url" extra, as callers of the app's web screens send it.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("url", PAGE);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public WebView webView() {
        // The engine's WebView is looked up by id 100.
        return (WebView) findViewById(100);
    }

    /** What the page's script does: window.CrossBridge.exec(plugin, action, callbackId, argsJson). */
    public void exec(String plugin, String action, String callbackId, String args) {
        // The page's bridge object is the JavaScript interface registered as "CrossBridge".
        // Calling its exec directly does what the page's script does.
        IFlyWebViewImpl.CrossBridge bridge = (IFlyWebViewImpl.CrossBridge)
                Shadows.shadowOf(webView()).getJavascriptInterface("CrossBridge");
        bridge.exec(plugin, action, callbackId, args);
    }

    /** The last script the engine ran in the page. */
    public String lastScript() {
        // Scripts reach the page as javascript: urls, so the last loaded url is the last script.
        // Right after start it is PAGE.
        return Shadows.shadowOf(webView()).getLastLoadedUrl();
    }
}
