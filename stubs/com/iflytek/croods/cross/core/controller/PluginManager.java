/*
 * Stands in for com.iflytek.croods.cross.core.controller.PluginManager of iFlytek's "croods" hybrid engine (not
 * served by any registry): creates a page's plugins from its PluginEntry list (a given instance, or the class
 * registered under the plugin's name) and runs the page's JavaScript calls on them.
 */
package com.iflytek.croods.cross.core.controller;

import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.mobilex.hybrid.ActivityInterface;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.IFlyWebView;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.Result;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.mobilex.hybrid.plugin.CrossFileChooser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class PluginManager {

    private static final String TAG = "PluginManager";

    private final IFlyWebView webView;
    private final ActivityInterface activityInterface;
    private final IFlyPreferences preferences;
    private final List<PluginEntry> entries;
    private final Map<String, AbsPlugin> plugins = new LinkedHashMap<String, AbsPlugin>();
    /** Calls not answered yet: kept here while the page lives (plugins may hold them only weakly). */
    private final List<CallbackContext> pending = new ArrayList<CallbackContext>();

    public PluginManager(IFlyWebView webView, ActivityInterface activityInterface, List<PluginEntry> entries,
            IFlyPreferences preferences) {
        this.webView = webView;
        this.activityInterface = activityInterface;
        this.entries = entries == null ? new ArrayList<PluginEntry>() : entries;
        this.preferences = preferences == null ? new IFlyPreferences() : preferences;
    }

    /**
     * Creates every plugin of the page; a plugin whose class cannot be created is left out (calls to it answer
     * "plugin not found").
     */
    public void init() {
        for (PluginEntry entry : entries) {
            AbsPlugin plugin = entry.plugin;
            try {
                if (plugin == null) {
                    if (entry.pluginClass == null) {
                        Log.w(TAG, "plugin " + entry.service + " is not registered");
                        continue;
                    }
                    plugin = (AbsPlugin) Class.forName(entry.pluginClass).newInstance();
                }
                plugin.privateInitialize(entry.service, activityInterface, webView, preferences);
                synchronized (plugins) {
                    plugins.put(entry.service, plugin);
                }
            } catch (Exception e) {
                Log.e(TAG, "cannot create plugin " + entry.service + " (" + entry.pluginClass + ")", e);
            } catch (LinkageError e) {
                Log.e(TAG, "cannot create plugin " + entry.service + " (" + entry.pluginClass + ")", e);
            }
        }
    }

    public AbsPlugin getPlugin(String service) {
        synchronized (plugins) {
            return plugins.get(service);
        }
    }

    private List<AbsPlugin> all() {
        synchronized (plugins) {
            return new ArrayList<AbsPlugin>(plugins.values());
        }
    }

    /**
     * Runs one call of the page: the plugin's answer (or the error) goes back to the page through callbackId.
     */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, webView, activityInterface.getActivity());
        synchronized (pending) {
            for (int i = pending.size() - 1; i >= 0; i--) {
                if (pending.get(i).isFinished()) {
                    pending.remove(i);
                }
            }
            pending.add(callbackContext);
        }
        AbsPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.result(Result.PLUGIN_NOT_FOUND, service);
            return;
        }
        try {
            if (!plugin.execute(action, TextUtils.isEmpty(rawArgs) ? "{}" : rawArgs, callbackContext)) {
                callbackContext.result(Result.ACTION_NOT_FOUND, service, action);
            }
        } catch (JSONException e) {
            Log.w(TAG, service + "." + action + ": " + e.getMessage());
            callbackContext.result(20001);
        } catch (RuntimeException e) {
            Log.e(TAG, service + "." + action, e);
            callbackContext.result(99999, e.toString());
        }
    }

    /**
     * Posts a message of the screen (onCreateOptionsMenu, onPrepareOptionsMenu, onOptionsItemSelected, ...) to the
     * plugins; returns the first non-null answer.
     */
    public Object a(String id, Object data) {
        for (AbsPlugin plugin : all()) {
            Object result = plugin.onMessage(id, data);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Configuration change of the screen.
     */
    public void a(Configuration newConfig) {
        a("onConfigurationChanged", newConfig);
    }

    /**
     * Lets the plugins handle a navigation; true when one did.
     */
    public boolean onOverrideUrlLoading(String url) {
        for (AbsPlugin plugin : all()) {
            if (plugin.onOverrideUrlLoading(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first plugin's replacement of a resource uri, or null.
     */
    public Uri remapUri(Uri uri) {
        for (AbsPlugin plugin : all()) {
            Uri remapped = plugin.remapUri(uri);
            if (remapped != null) {
                return remapped;
            }
        }
        return null;
    }

    public CrossFileChooser getFileChooser() {
        for (AbsPlugin plugin : all()) {
            if (plugin instanceof CrossFileChooser) {
                return (CrossFileChooser) plugin;
            }
        }
        return null;
    }

    public void onDestroy() {
        for (AbsPlugin plugin : all()) {
            plugin.onDestroy();
        }
        synchronized (pending) {
            pending.clear();
        }
    }
}
