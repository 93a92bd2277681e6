/*
 * Base class every page plugin extends: it stores the service name, host interface, web view and
 * preferences, then calls the subclass hook pluginInitialize. It also supplies defaults for the
 * action, activity-result, URL, message, destroy and permission callbacks, each doing nothing or
 * declining.
 */
package com.iflytek.mobilex.hybrid.plugin;

import android.content.Intent;
import android.net.Uri;

import com.iflytek.mobilex.hybrid.ActivityInterface;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.IFlyWebView;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

/**
 * JS 插件基类
 * <p>插件由页面引擎创建，创建后引擎设置 activityInterface、webView、mPreferences，再调用 pluginInitialize()；
 * 页面的 JS 调用交给 execute(action, rawArgs, callbackContext)，返回 false 表示不支持该方法。</p>
 */
public class AbsPlugin {

    /**
     * One counter shared by all plugin classes and starting at 100, so the first
     * generateRequestCode call returns 100 and the next 101; AtomicInteger keeps codes distinct
     * across threads.
     */
    private static final AtomicInteger REQUEST_CODE = new AtomicInteger(100);

    /** 宿主页面 */
    public ActivityInterface activityInterface;

    /** 插件所在的 WebView */
    public IFlyWebView webView;

    /** 页面配置 */
    public IFlyPreferences mPreferences;

    private String serviceName;

    /**
     * 由引擎调用：设置插件环境并初始化
     */
    public final void privateInitialize(String serviceName, ActivityInterface activityInterface,
            IFlyWebView webView, IFlyPreferences preferences) {
        // The fields are set before pluginInitialize runs, so subclasses can use activityInterface
        // and webView inside it; because the method is final, overriding cannot change this order.
        this.serviceName = serviceName;
        this.activityInterface = activityInterface;
        this.webView = webView;
        this.mPreferences = preferences;
        pluginInitialize();
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * 插件初始化，子类重写
     */
    protected void pluginInitialize() {
    }

    /**
     * 执行 JS 调用的方法
     *
     * @return 是否支持该方法
     */
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /**
     * 生成不重复的请求码（权限申请、页面跳转用）
     */
    protected static int generateRequestCode() {
        return REQUEST_CODE.getAndIncrement();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * 页面跳转拦截，返回 true 表示已处理
     */
    public boolean onOverrideUrlLoading(String url) {
        return false;
    }

    /**
     * 资源地址重定向，返回 null 表示不处理
     */
    public Uri remapUri(Uri uri) {
        return null;
    }

    /**
     * 宿主页面的消息（如 onCreateOptionsMenu、onOptionsItemSelected）
     */
    public Object onMessage(String id, Object data) {
        return null;
    }

    public void onDestroy() {
    }

    /**
     * 申请插件所需权限，子类重写
     */
    public void requestPermissions(int requestCode) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public boolean hasPermission() {
        // Defaults to true, so a plugin that needs no permission passes any check without
        // overriding this.
        return true;
    }
}
