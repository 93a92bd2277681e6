/*
 * Connects a page's file input to the system picker for both WebView callback styles. Each entry
 * point stores its callback and starts the chooser under one shared request code. onActivityResult
 * then delivers the picked URI or URIs to whichever callback is pending and clears it.
 */
package com.iflytek.mobilex.hybrid.plugin;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页文件选择插件：页面的 &lt;input type="file"&gt; 由它打开系统文件选择
 */
public class CrossFileChooser extends AbsPlugin {

    /**
     * Fixed for the class; onActivityResult ignores any result that carries a different code.
     */
    private static final int REQUEST_FILE_CHOOSER = generateRequestCode();

    /**
     * Single-URI callback of the older entry point; it is non-null only while a pick is pending.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * 旧版 WebView 的文件选择
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // A null or empty accept type falls back to any MIME type.
        intent.setType(acceptType == null || acceptType.length() == 0 ? "*/*" : acceptType);
        activityInterface.startActivityForResult(this, Intent.createChooser(intent, null), REQUEST_FILE_CHOOSER);
    }

    /**
     * Android 5.0 以上 WebView 的文件选择
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        mFilePathCallback = filePathCallback;
        // Returning true tells the WebView that this plugin now owns the callback and will answer
        // it.
        activityInterface.startActivityForResult(this, fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_FILE_CHOOSER) {
            return;
        }
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            // Cleared after the call so a later result cannot invoke the same callback again.
            mFilePathCallback = null;
        }
        if (mUploadMessage != null) {
            // A cancelled pick or a missing intent sends null instead of a URI.
            mUploadMessage.onReceiveValue(intent == null || resultCode != android.app.Activity.RESULT_OK ? null : intent.getData());
            mUploadMessage = null;
        }
    }
}
