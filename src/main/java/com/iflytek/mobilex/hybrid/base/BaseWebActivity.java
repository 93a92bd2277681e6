package com.iflytek.mobilex.hybrid.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.croods.cross.core.controller.ActivityInterfaceImpl;
import com.iflytek.croods.cross.core.controller.IFlyWebViewImpl;
import com.iflytek.croods.cross.core.controller.PluginManager;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.hybrid.IContentWrapper;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.IFlyWebView;
import com.iflytek.mobilex.hybrid.PluginEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity using WebView for rendering apps.
 */
public abstract class BaseWebActivity extends Activity {

    /**
     * Debug log tag.
     */
    private static final String logTag = BaseWebActivity.class.getSimpleName();
    /**
     * The root web container.
     */
    protected ViewGroup mViewContainer;

    /**
     * The initialize url.
     */
    protected String mConfigUrl = "";

    /**
     * The current {@link IFlyWebView} instance.
     */
    protected IFlyWebView mAppView;

    /**
     * The keep running configuration.
     */
    private boolean keepRunning = true;

    /**
     * The listener for the {@link DebugReloader}.
     */
    private BroadcastReceiver debugReceiver = null;

    /**
     * The plugin entries configuration.
     */
    private List<PluginEntry> pluginEntries = new ArrayList<PluginEntry>();

    /**
     * The {@link IContentWrapper} implementation
     * Used to intercept the view which along to {@link Activity#setContentView(View)}
     */
    private IContentWrapper contentWrapper = null;

    /**
     * The application preferences is for plugin communicate between the different layers
     * @see ConfigParser for more details.
     */
    private IFlyPreferences preferences = new IFlyPreferences();

    private ActivityInterfaceImpl activityInterface;


    // Methods ////////////////////////////////////////////////////////////////////////////////////

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState the saved instance state bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        UnicLog.i(logTag, "onCreate...");

        // Used to intercept the content view.
        this.contentWrapper = buildContentWrapper();

        // Load the launch url, plugins and preferences from the config xml.
        loadConfig(this.preferences, this.pluginEntries);

        super.onCreate(savedInstanceState);

        this.activityInterface = new ActivityInterfaceImpl(this) {
            @Override
            public Object onMessage(String action, Object data) {
                return BaseWebActivity.this.onMessage(action, data);
            }
        };

        if (savedInstanceState != null) {
            this.activityInterface.restoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Parse the config xml file to get the setting items.
     */
    protected void loadConfig(IFlyPreferences preferences, List<PluginEntry> entries) {
        ConfigParser parser = new ConfigParser();
        String configXmlName = getXmlName();
        String defaultFileName = "config";

        if (TextUtils.isEmpty(configXmlName)) {
            configXmlName = "config_" + getClass().getSimpleName().toLowerCase(Locale.US);
        }

        int configId = parser.getXMLId(this, configXmlName);

        if (configId == 0) {
            configId = parser.getXMLId(this, defaultFileName);
        }

        if (configId == 0) {
            UnicLog.e(logTag, "xml file is not found...");
        } else {
            parser.parse(this, configId);
            // Use the launch url from the config file.
            this.mConfigUrl = parser.getLaunchUrl();
            List<String> plugins = parser.getPlugins();
            for (String name : plugins) {
                PluginEntry entry = new PluginEntry(name, ConfigParser.findPlugin(name));
                entries.add(entry);
            }
            preferences.putAll(parser.getPreferences());
        }
    }

    /**
     * Returns the configuration file name.
     *
     * @return the configuration file name to be loaded
     */
    protected String getXmlName() {
        return null;
    }

    /**
     * Initialization the webView and plugin manager.
     */
    protected void init() {
        this.mAppView = new IFlyWebViewImpl(IFlyWebViewImpl.a(this));
        createViews();

        if (!mAppView.isInitialized()) {
            mAppView.init(this.activityInterface, this.pluginEntries, this.preferences);
        }

        activityInterface.onInit(mAppView.getPluginManager());
    }

    /**
     * Create and initialize web container with default web view.
     */
    protected void createViews() {
        if (mViewContainer == null) {
            throw new IllegalStateException("WebView container isn't init...");
        }

        this.mAppView.getView().setId(100);
        this.mAppView.getView().setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mViewContainer.addView(this.mAppView.getView());
        this.mAppView.getView().requestFocusFromTouch();
    }

    /**
     * Create and return the {@link IContentWrapper}
     * <p>A non-null wrapper makes setContentView wrap the given content view.
     * @return The {@link IContentWrapper} implementation.
     */
    public IContentWrapper buildContentWrapper() {
        return null;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (this.contentWrapper == null) {
            super.setContentView(layoutResID);
        } else {
            super.setContentView(this.contentWrapper.wrapContentView(layoutResID));
        }
        mViewContainer = buildWebContainer();
    }

    @Override
    public void setContentView(View view) {
        if (this.contentWrapper == null) {
            super.setContentView(view);
        } else {
            super.setContentView(this.contentWrapper.wrapContentView(view));
        }
        mViewContainer = buildWebContainer();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (this.contentWrapper == null) {
            super.setContentView(view, params);
        } else {
            super.setContentView(this.contentWrapper.wrapContentView(view, params));
        }
        mViewContainer = buildWebContainer();
    }

    /**
     * Build the root view used to contain the webView.
     * @return the root viewGroup.
     */
    protected abstract ViewGroup buildWebContainer();

    /**
     * Loads the url into the web view, initializing it first if needed.
     */
    public void loadUrl(String url) {

        if (this.mAppView == null) {
            init();
        }

        this.mAppView.loadUrlIntoView(url, true);
    }

    /**
     * Called when the system is about to start resuming a previous activity.
     */
    @Override
    protected void onPause() {
        UnicLog.i(logTag, "onPause...");

        super.onPause();

        if (this.mAppView != null) {
            // Send pause event to JavaScript
            boolean keep = this.keepRunning || this.activityInterface.hasResultCallback();
            this.mAppView.handlePause(keep);
        }
    }

    /**
     * Called when the activity receives a new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        UnicLog.i(logTag, "onNewIntent...");

        super.onNewIntent(intent);
        if (this.mAppView != null) {
            this.mAppView.onNewIntent(intent);
        }
    }

    /**
     * Called when the activity will start interacting with the user.
     */
    @Override
    protected void onResume() {
        UnicLog.i(logTag, "onResume...");

        super.onResume();

        if (this.mAppView != null) {

            // Give the focus back to the window.
            getWindow().getDecorView().requestFocus();

            this.mAppView.handleResume(this.keepRunning);
        }
    }

    /**
     * Called when the activity is becoming invisible to the user.
     */
    @Override
    protected void onStop() {
        UnicLog.i(logTag, "onStop...");

        super.onStop();

        if (this.mAppView != null) {
            this.mAppView.handleStop();
            if (ConfigParser.isPubD() && this.debugReceiver != null) {
                unregisterReceiver(this.debugReceiver);
                this.debugReceiver = null;
            }
        }
    }

    /**
     * Called when the activity is becoming visible to the user.
     */
    @Override
    protected void onStart() {
        UnicLog.i(logTag, "onStart...");

        super.onStart();

        if (this.mAppView != null) {
            this.mAppView.handleStart();
            if (ConfigParser.isPubD()) {
                this.debugReceiver = new DebugReloader();
                final IntentFilter intentFilter = new IntentFilter("com.iflytek.croods.cross.debugger");
                registerReceiver(this.debugReceiver, intentFilter);
            }
        }
    }

    /**
     * Handle request permissions result.
     * @param requestCode permissions request code
     * @param permissions Permissions
     * @param grantResults int[] result for permission
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        try {
            this.activityInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (Exception e) {
            UnicLog.e(logTag, e.getMessage(), e);
        }
    }

    /**
     * Refresh the WebView rendering.
     */
    public void refresh() {
        if (this.mAppView != null) {
            this.mAppView.reload();
        }
    }

    /**
     * Override default onDestroy. Notify plugins that activity destroy.
     */
    @Override
    public void onDestroy() {

        UnicLog.i(logTag, "onDestroy...");
        super.onDestroy();

        if (this.mAppView != null) {

            // when destroyed, remove the child view from root viewGroup.
            if (mViewContainer != null) {
                mViewContainer.removeView(this.mAppView.getView());
            }

            // send destroy event to JavaScript
            this.mAppView.handleDestroy();
        }
    }

    /**
     * Remembers the request code before starting the activity.
     */
    @Override
    @SuppressLint("NewApi")
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        this.activityInterface.setActivityResultRequestCode(requestCode);
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Called when an activity you launched exits,
     * giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.
     *
     * @param requestCode The request code originally supplied to startActivity.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param intent      An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        UnicLog.i(logTag, "onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode);

        super.onActivityResult(requestCode, resultCode, intent);

        this.activityInterface.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Report an error to the host application.
     * Unless the error code is -2, the web view is hidden and an error dialog is shown.
     *
     * @param errorCode   The error code.
     * @param description A String describing the error.
     * @param failingUrl  The url that failed to load.
     */
    public void onReceivedError(final int errorCode, final String description, final String failingUrl) {
        final boolean exit = !(errorCode == -2);

        // Handle other errors by displaying an error dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (exit) {
                    mAppView.getView().setVisibility(View.GONE);
                    displayError("Application Error:" + errorCode, description + " (" + failingUrl + ")", "OK", exit);
                }
            }
        });
    }

    /**
     * Display an error dialog and optionally exit application.
     *
     * @param title   The title for the dialog.
     * @param message The message for the dialog.
     * @param button  The text for the button.
     * @param exit    Whether to exit the app on close of dialog.
     */
    public void displayError(final String title, final String message, final String button, final boolean exit) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(BaseWebActivity.this);
                    dlg.setMessage(message);
                    dlg.setTitle(title);
                    dlg.setCancelable(false);
                    dlg.setPositiveButton(button,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (exit) {
                                        finish();
                                    }
                                }
                            });
                    dlg.create();
                    dlg.show();
                } catch (Exception e) {
                    finish();
                }
            }
        });
    }

    /**
     * Lets the plugins take part in creating the options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (this.mAppView != null) {
            this.mAppView.getPluginManager().a("onCreateOptionsMenu", menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Lets the plugins prepare the options menu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (this.mAppView != null) {
            this.mAppView.getPluginManager().a("onPrepareOptionsMenu", menu);
        }
        return true;
    }

    /**
     * Called when a menu item is clicked; passes it on to the plugins.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (this.mAppView != null) {
            this.mAppView.getPluginManager().a("onOptionsItemSelected", item);
        }

        return true;
    }

    /**
     * Used for cross application communication
     */
    public Object onMessage(String action, Object data) {
        if ("onReceivedError".equals(action)) {
            JSONObject infiniteData = (JSONObject) data;
            try {
                onReceivedError(infiniteData.getInt("errorCode"), infiniteData.getString("description"), infiniteData.getString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("onPageFinished".equals(action)) {
            onPageFinished((String) data);
        } else if ("onPageStarted".equals(action)) {
            onPageStarted((String) data);
        } else if ("exit".equals(action)) {
            exit();
        }
        return null;
    }

    protected void onPageStarted(String url) {
    }

    protected void onPageFinished(String url) {
    }

    protected void exit() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        this.activityInterface.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (this.mAppView != null) {
            PluginManager pluginManager = this.mAppView.getPluginManager();
            if (pluginManager != null) {
                pluginManager.a(newConfig);
            }
        }
    }

    /**
     * Listener for webApp to receive refresh webView rendering
     *
     * @see BaseWebActivity#refresh()
     */
    private class DebugReloader extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    }
}
