/*
 * Contract through which a plugin reaches its host page: the Activity itself, a background thread
 * pool, permission checks and requests, activity starts whose results return to the requesting
 * plugin, and a channel for engine events.
 */
package com.iflytek.mobilex.hybrid;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.util.concurrent.ExecutorService;

/**
 * 插件访问宿主页面的接口
 */
public interface ActivityInterface {

    Activity getActivity();

    /**
     * 插件的后台线程池
     */
    ExecutorService getThreadPool();

    boolean hasPermission(String permission);

    /**
     * 申请权限，结果交给 plugin.onRequestPermissionResult
     */
    void requestPermissions(AbsPlugin plugin, int requestCode, String[] permissions);

    /**
     * 启动页面，结果交给 plugin.onActivityResult
     */
    void startActivityForResult(AbsPlugin plugin, Intent intent, int requestCode);

    /**
     * 引擎事件（onPageStarted、onPageFinished、onReceivedError 等）
     */
    Object onMessage(String action, Object data);
}
