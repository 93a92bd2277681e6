/*
 * Hands page navigations whose scheme is not a web or inline one to the system.
 * onOverrideUrlLoading filters by scheme, and openExternal fires a browsable VIEW intent through
 * the host activity.
 */
package com.iflytek.mobilex.hybrid.plugin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * 外部链接插件：页面跳转到非网页地址（tel:、mailto:、自定义 scheme 等）时交给系统打开
 */
public class CrossDeepLink extends AbsPlugin {

    private static final String TAG = "CrossDeepLink";

    @Override
    public boolean onOverrideUrlLoading(String url) {
        // A URL with no scheme, such as a relative path, parses to a null scheme and is left to
        // the WebView.
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)
                || "about".equals(scheme) || "data".equals(scheme) || "javascript".equals(scheme)) {
            // Returning false lets the WebView load the URL itself; true means this plugin
            // consumed it.
            return false;
        }
        openExternal(url);
        return true;
    }

    /**
     * 用系统打开外部链接
     */
    public void openExternal(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // BROWSABLE limits the match to activities that accept being opened from links.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            activityInterface.getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Error loading url " + url, e);
        }
    }
}
