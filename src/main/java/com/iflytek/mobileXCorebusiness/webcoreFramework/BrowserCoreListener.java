/*
 * Callback contract through which a browser core reports page loading, resource loads, downloads,
 * errors, titles, progress and full-screen custom views to its user. The boolean methods let the
 * listener claim an event, and getVideoLoadingProgressView supplies the view to show while a video
 * loads.
 */
package com.iflytek.mobileXCorebusiness.webcoreFramework;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * BrowserCore 的页面事件监听，由使用方实现。
 * 返回 boolean 的方法返回 true 表示使用方已处理，BrowserCore 不再做默认处理。
 */
public interface BrowserCoreListener
{
    boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onLoadResource(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    View getVideoLoadingProgressView();

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();

    void onReceivedTitle(WebView view, String title);

    void onProgressChanged(WebView view, int newProgress);
}
