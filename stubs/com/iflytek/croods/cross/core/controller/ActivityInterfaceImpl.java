/*
 * Stands in for com.iflytek.croods.cross.core.controller.ActivityInterfaceImpl of iFlytek's "croods" hybrid
 * engine (not served by any registry): the screen as the plugins see it. Activity results and permission results
 * go back to the plugin that asked for them; engine events reach the screen through onMessage.
 */
package com.iflytek.croods.cross.core.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.iflytek.mobilex.hybrid.ActivityInterface;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActivityInterfaceImpl implements ActivityInterface {

    private static final String KEY_CALLBACK_SERVICE = "callbackService";
    private static final String KEY_CALLBACK_REQUEST_CODE = "callbackRequestCode";

    protected final Activity activity;
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private final SparseArray<AbsPlugin> resultCallbacks = new SparseArray<AbsPlugin>();
    private final SparseArray<AbsPlugin> permissionCallbacks = new SparseArray<AbsPlugin>();
    private PluginManager pluginManager;
    private int activityResultRequestCode = -1;
    private String savedCallbackService;
    private int savedCallbackRequestCode;

    public ActivityInterfaceImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    public Object onMessage(String action, Object data) {
        return null;
    }

    @Override
    public boolean hasPermission(String permission) {
        return activity.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void requestPermissions(AbsPlugin plugin, final int requestCode, final String[] permissions) {
        synchronized (permissionCallbacks) {
            permissionCallbacks.put(requestCode, plugin);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // plugins run on the JavaScript bridge's thread
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity instanceof FragmentActivity) {
                        resultFragment().requestPermissions(permissions, requestCode);
                    } else {
                        activity.requestPermissions(permissions, requestCode);
                    }
                }
            });
        } else {
            // 6.0 以下安装时已授权
            int[] results = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                results[i] = hasPermission(permissions[i]) ? PackageManager.PERMISSION_GRANTED
                        : PackageManager.PERMISSION_DENIED;
            }
            onRequestPermissionResult(requestCode, permissions, results);
        }
    }

    @Override
    public void startActivityForResult(AbsPlugin plugin, final Intent intent, final int requestCode) {
        synchronized (resultCallbacks) {
            resultCallbacks.put(requestCode, plugin);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof FragmentActivity) {
                    resultFragment().startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
            }
        });
    }

    /**
     * A page inside a fragment: the host activity does not hand results on, so they come back through a
     * headless fragment of this engine.
     */
    private ResultFragment resultFragment() {
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        String tag = ResultFragment.TAG + System.identityHashCode(this);
        ResultFragment fragment = (ResultFragment) fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new ResultFragment();
            fm.beginTransaction().add(fragment, tag).commitNowAllowingStateLoss();
        }
        fragment.owner = this;
        return fragment;
    }

    /**
     * Headless fragment that hands activity and permission results to its ActivityInterfaceImpl.
     */
    public static class ResultFragment extends Fragment {
        static final String TAG = "cross_result_";
        ActivityInterfaceImpl owner;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (owner != null) {
                owner.onActivityResult(requestCode, resultCode, data);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (owner != null) {
                owner.onRequestPermissionResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * The screen is about to start an activity for a result (called by the screen for every start).
     */
    public void setActivityResultRequestCode(int requestCode) {
        activityResultRequestCode = requestCode;
    }

    public boolean hasResultCallback() {
        synchronized (resultCallbacks) {
            return resultCallbacks.size() > 0 || savedCallbackService != null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        AbsPlugin callback;
        synchronized (resultCallbacks) {
            callback = resultCallbacks.get(requestCode);
            resultCallbacks.remove(requestCode);
        }
        if (callback == null && savedCallbackService != null && savedCallbackRequestCode == requestCode
                && pluginManager != null) {
            // 页面重建后恢复等待结果的插件
            callback = pluginManager.getPlugin(savedCallbackService);
            savedCallbackService = null;
        }
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        AbsPlugin callback;
        synchronized (permissionCallbacks) {
            callback = permissionCallbacks.get(requestCode);
            permissionCallbacks.remove(requestCode);
        }
        if (callback != null) {
            callback.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The page's plugins are ready.
     */
    public void onInit(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    /**
     * Remembers the plugin that waits for an activity result, so that it gets the result after the screen is
     * re-created.
     */
    public void onSaveInstanceState(Bundle outState) {
        synchronized (resultCallbacks) {
            AbsPlugin callback = resultCallbacks.get(activityResultRequestCode);
            if (callback != null && callback.getServiceName() != null) {
                outState.putString(KEY_CALLBACK_SERVICE, callback.getServiceName());
                outState.putInt(KEY_CALLBACK_REQUEST_CODE, activityResultRequestCode);
            }
        }
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        savedCallbackService = savedInstanceState.getString(KEY_CALLBACK_SERVICE);
        savedCallbackRequestCode = savedInstanceState.getInt(KEY_CALLBACK_REQUEST_CODE, -1);
    }
}
