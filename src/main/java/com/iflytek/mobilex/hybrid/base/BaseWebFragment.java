/*
 * Hosts a hybrid web view inside a support Fragment and passes the fragment's lifecycle on to that
 * view and its plugins. onCreate reads the launch URL, plugin entries and preferences from an XML
 * resource and builds the activity interface. onCreateView has the subclass build the layout and
 * the group that will hold the web view. The web view itself is only created by the first loadUrl,
 * through init, so every lifecycle hook checks mAppView for null. Load errors that arrive as
 * messages end in a non-cancelable dialog that can finish the activity.
 */
package com.iflytek.mobilex.hybrid.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.croods.cross.core.controller.ActivityInterfaceImpl;
import com.iflytek.croods.cross.core.controller.IFlyWebViewImpl;
import com.iflytek.croods.cross.core.controller.PluginManager;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.IFlyWebView;
import com.iflytek.mobilex.hybrid.PluginEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWebFragment extends Fragment {

    private static String logTag = BaseWebFragment.class.getSimpleName();

    /**
     * Passed to handleResume, and combined with a pending result callback for handlePause; nothing
     * in this class reassigns it.
     */
    private boolean keepRunning = true;

    /**
     * The root view group.
     */
    private ViewGroup webContainer;

    /**
     * The current {@link IFlyWebView} instance.
     */
    protected IFlyWebView mAppView;

    /**
     * The initialize url.
     */
    protected String mConfigUrl = "";

    /**
     * The plugin entries configuration.
     */
    private List<PluginEntry> pluginEntries = new ArrayList<>();

    /**
     * The application preferences is for plugin communicate between the different layers
     * @see ConfigParser for more details.
     */
    private IFlyPreferences preferences = new IFlyPreferences();

    /**
     * Activity's interface implement.
     */
    private ActivityInterfaceImpl activityInterface;

    /**
     * The view that contains the webView container.
     */
    private View fragmentView = null;

    /**
     * Reuse the existing view when it was already created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuse the created view after detaching it from its previous parent.
        if (fragmentView != null) {
            // On a repeat call the same view is returned, so it is first removed from its old
            // parent, because Android will not add a view that already has a parent.
            ViewGroup vg = (ViewGroup) this.fragmentView.getParent();
            if (vg != null) {
                vg.removeView(this.fragmentView);
            }
        } else {
            // Built only once: the subclass supplies the root view and, inside it, the container
            // that createViews later requires to be non-null.
            fragmentView = createView(inflater, container, savedInstanceState);
            webContainer = buildWebContainer(this.fragmentView);
        }

        return fragmentView;
    }

    /**
     * Passes the activity result on to the plugins.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UnicLog.i(logTag, "onActivityResult, appView:" + mAppView);
        super.onActivityResult(requestCode, resultCode, data);
        // Relies on activityInterface from onCreate, which was given the request code in
        // startActivityForResult.
        this.activityInterface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        UnicLog.i(logTag, "onCreate, appView:" + mAppView);

        FragmentActivity activity = getActivity();
        if (activity == null) {
            UnicLog.e(logTag, "onCreate face activity is null.");
            return;
        }

        // Load the launch url, plugins and preferences from the config xml.
        loadConfig(activity, this.preferences, this.pluginEntries);
        // Config loading runs before super.onCreate, so mConfigUrl, pluginEntries and preferences
        // are already filled when the rest of creation and any subclass code run.
        super.onCreate(savedInstanceState);

        // The anonymous subclass routes plugin messages back to this fragment's onMessage, so a
        // subclass can override onMessage to handle more actions.
        this.activityInterface = new ActivityInterfaceImpl(activity) {
            @Override
            public Object onMessage(String action, Object data) {
                return BaseWebFragment.this.onMessage(action, data);
            }
        };

        // Restores what onSaveInstanceState stored through the same interface.
        if (savedInstanceState != null) {
            this.activityInterface.restoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Remembers the request code before starting the activity.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Recorded on the interface before the activity starts, so the later onActivityResult can
        // be matched to it.
        this.activityInterface.setActivityResultRequestCode(requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both the web view and its plugin manager may be absent, because the web view only exists
        // after the first loadUrl.
        if (this.mAppView != null) {
            PluginManager pluginManager = this.mAppView.getPluginManager();
            if (pluginManager != null) {
                pluginManager.a(newConfig);
            }
        }
    }

    /**
     * Notify plugin handleStart.
     */
    @Override
    public void onStart() {
        UnicLog.i(logTag, "onStart, appView:" + mAppView);
        super.onStart();
        // Before the first loadUrl, mAppView is null and start is not forwarded; onStop below
        // follows the same rule.
        if (mAppView != null) {
            mAppView.handleStart();
        }
    }

    /**
     * Notify plugin handleStop.
     */
    @Override
    public void onStop() {
        UnicLog.i(logTag, "onStop, appView:" + mAppView);
        super.onStop();
        if (mAppView != null) {
            mAppView.handleStop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Interface state is written first and read back in onCreate.
        this.activityInterface.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Notify plugin handleDestroy.
     * In addition, when (webView != null), remove webView from container.
     */
    @Override
    public void onDestroy() {

        UnicLog.i(logTag, "onDestroy, appView:" + mAppView);
        super.onDestroy();

        // After the plugins are told to destroy, the web view is detached from the container.
        if (mAppView != null) {
            mAppView.handleDestroy();
            if (webContainer != null) {
                webContainer.removeView(this.mAppView.getView());
            }
        }
    }

    public void refresh() {
        if (mAppView != null) {
            this.mAppView.reload();
        }
    }

    public void loadUrl(String url) {

        // Lazy creation needs onCreateView to have set webContainer and onCreate to have set
        // activityInterface; without the container, createViews throws.
        if (mAppView == null) {
            init();
        }

        mAppView.loadUrlIntoView(url, true);
    }

    protected void init() {
        UnicLog.i(logTag, "Do Init...");

        // Create web view.
        mAppView = new IFlyWebViewImpl(IFlyWebViewImpl.a(getActivity()));

        // Create web viewGroup.
        createViews();

        // Gives the web view the activity interface plus the plugin entries and preferences from
        // loadConfig, unless it reports being initialized already.
        if (!mAppView.isInitialized()) {
            mAppView.init(this.activityInterface, this.pluginEntries, this.preferences);
        }

        // Runs after init so the interface receives the plugin manager the web view holds at that
        // point.
        activityInterface.onInit(mAppView.getPluginManager());
    }

    /**
     * Create and initialize web container with default web view.
     */
    protected void createViews() {

        // webContainer is only assigned in onCreateView, so loading a URL before the view exists
        // fails here.
        if (this.webContainer == null) {
            throw new IllegalStateException("WebView container isn't init...");
        }

        // A fixed id and a match-parent size make the web view fill the container.
        mAppView.getView().setId(100);
        mAppView.getView().setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.webContainer.addView(mAppView.getView());
        this.mAppView.getView().requestFocusFromTouch();
    }

    /**
     * @see BaseWebActivity#onReceivedError(int, String, String)
     */
    public void onReceivedError(final int errorCode, final String description, final String failingUrl) {

        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Any errorCode other than -2 sets exit; for -2 the posted runnable does nothing, so the
        // page stays visible and no dialog appears.
        final boolean exit = !(errorCode == -2);

        // Handle other errors by displaying an error dialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (exit) {
                    // The web view is hidden so only the dialog shows, and exit makes its button
                    // finish the activity.
                    mAppView.getView().setVisibility(View.GONE);
                    displayError("Application Error", description + " (" + failingUrl + ")", "OK", exit);
                }
            }
        });
    }

    /**
     * Returns the configuration file name.
     *
     * @return the configuration file name to be loaded
     */
    protected String getXmlName() {
        // Null makes loadConfig derive the resource name from the class name.
        return null;
    }

    /**
     * Create and return view for this.
     * @return fragment content view.
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Build the root view container used to contain the webView.
     * @return the root viewGroup.
     */
    protected abstract ViewGroup buildWebContainer(View root);

    protected void loadConfig(Context context, IFlyPreferences preferences, List<PluginEntry> pluginEntries) {

        ConfigParser parser = new ConfigParser();
        String configXmlName = getXmlName();
        String defaultConfigName = "config";

        if (TextUtils.isEmpty(configXmlName)) {
            // For example, a subclass named NewsFragment looks for config_newsfragment; Locale.US
            // keeps the lowercasing the same whatever the device locale.
            configXmlName = "config_" + getClass().getSimpleName().toLowerCase(Locale.US);
        }

        int configId = parser.getXMLId(context, configXmlName);
        // getXMLId returning 0 is treated as not found, so the shared resource named config is
        // tried next.
        if (configId == 0) {
            configId = parser.getXMLId(context, defaultConfigName);
        }

        // With neither resource, mConfigUrl stays empty and no plugins or preferences are added.
        if (configId == 0) {
            UnicLog.e(logTag, "xml file is not found...");
        } else {
            parser.parse(context, configId);

            // Use the launch url from the config file.
            this.mConfigUrl = parser.getLaunchUrl();

            List<String> plugins = parser.getPlugins();
            for (String name : plugins) {
                // Entries are appended to the caller's list, each pairing the configured name with
                // what ConfigParser.findPlugin returns for it; earlier entries are kept.
                pluginEntries.add(new PluginEntry(name, ConfigParser.findPlugin(name)));
            }

            preferences.putAll(parser.getPreferences());
        }
    }

    public void displayError(final String title, final String message, final String button, final boolean exit) {

        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The dialog is posted to the UI thread, so this method can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
                    dlg.setMessage(message);
                    dlg.setTitle(title);
                    // Not cancelable, so only the button closes the dialog, and it finishes the
                    // activity only when exit is true.
                    dlg.setCancelable(false);
                    dlg.setPositiveButton(button,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (exit) {
                                        activity.finish();
                                    }
                                }
                            });
                    dlg.create();
                    dlg.show();
                } catch (Exception e) {
                    // If building or showing the dialog throws, the activity is finished whatever
                    // exit was.
                    activity.finish();
                }
            }
        });
    }

    /**
     * Used for cross application communication
     */
    public Object onMessage(String action, Object data) {
        // Only onReceivedError is handled: data must be a JSONObject with errorCode, description
        // and url keys, and a missing key is printed and ignored. Every action returns null.
        if ("onReceivedError".equals(action)) {
            JSONObject infiniteData = (JSONObject) data;
            try {
                onReceivedError(infiniteData.getInt("errorCode"), infiniteData.getString("description"), infiniteData.getString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility needs both the resumed state and the user-visible hint, as with ViewPager
        // pages: the resume and pause callbacks check the hint, and hint changes check whether the
        // fragment is resumed.
        if(this.getUserVisibleHint()) {
            this.onVisibilityChangedToUser(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.getUserVisibleHint()) {
            this.onVisibilityChangedToUser(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint change on a fragment that is not resumed is not forwarded here; the next onResume
        // or onPause applies it.
        if (this.isResumed()) {
            this.onVisibilityChangedToUser(isVisibleToUser);
        }
    }

    /**
     * Calls the view's resume and pause methods based on the isVisibleDisplayed
     */
    public void onVisibilityChangedToUser(boolean isVisible) {
        if (null != this.mAppView) {
            if (isVisible) {
                UnicLog.i(logTag, "onResume, appView:" + this.mAppView);
                this.mAppView.handleResume(this.keepRunning);
            } else {
                // Pause keeps running when keepRunning is set or the activity interface has a
                // result callback pending.
                boolean keep = this.keepRunning || this.activityInterface.hasResultCallback();
                UnicLog.i(logTag, "onPause,keepRunning:" + keep);
                this.mAppView.handlePause(keep);
            }
        }
    }
}
