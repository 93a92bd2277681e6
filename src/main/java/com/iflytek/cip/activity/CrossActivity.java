/*
 * Hosts a web page inside the app's hybrid web container and chooses the address to load from the
 * launch intent, or from a VIEW intent's decoded "url" query parameter. Depending on that address,
 * the page is loaded through a token login redirect, with the current account's user id appended,
 * or through ConfigParser. Two broadcast receivers are registered for the activity's lifetime: one
 * installs a finished app-update download, the other vibrates and pushes stored bus data into the
 * page. Request codes returned to onActivityResult, and messages sent to the Handler, lead to page
 * refreshes or new loads. Both receivers are unregistered in onDestroy.
 */
package com.iflytek.cip.activity;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alarm.daemon.utils.TimeUitl;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.slideScroll.XCMoveView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.props.SystemBarTintManager;
import com.iflytek.cip.util.frameconfig.CrossLadder;
import com.iflytek.cip.util.frameconfig.CrossVersionHandler;
import com.iflytek.cip.util.frameconfig.DockConstants;
import com.iflytek.croods.cross.update.IVersionHandler;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.utils.PreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Also acts as the Handler.Callback for mhandler, so messages posted to that handler arrive in
 * handleMessage on the main thread.
 */
public class CrossActivity extends BaseWebActivity implements Handler.Callback {
    private static final String EXTRA_URL = "extra_url";
    public static final String WAKE_UP_BUS_REMIND = "wake_up_bus_remind";
    private static final String TAG = CrossActivity.class.getSimpleName();
    public static final String WEB = "http://fy.ahzwfw.gov.cn/";
    private CIPAccountDao cipAccountDao;
    private CIPAccount cipAccount;
    public CIPApplication application;
    /**
     * Stays null unless the install flag was set when initUpdateReceiver ran, which is why
     * onDestroy checks it before unregistering.
     */
    private BroadcastReceiver mUpdateReceiver = null;
    private String url = "";// 需要加载的URL信息
    private String serviceName = "";
    private XCMoveView moveiv;
    private String isAddHeader = "";
    private LinearLayout cross_back;
    private TextView title_txt;
    private Handler mhandler;
    private long startTime;
    private RelativeLayout cross_title;
    /**
     * Set on each window focus change from the top edge of the visible display frame.
     */
    int top;// 获取页面窗口的主要容器view距离状态栏的高度，包括窗口标题栏的高度

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because the fallback path calls requestWindowFeature, which
        // Android only accepts before content is set.
        setStatusBarColor(getStatusBarColor());
        setContentView(R.layout.activity_cross);
        // Must run before the title-bar logic below, which uses cross_title and title_txt.
        initView();
        initUpdateReceiver();
        Intent intent = getIntent();
        mhandler = new Handler(this);
        application = (CIPApplication) getApplication();
        cipAccountDao = new CIPAccountDao(this);
        cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
        url = intent.getStringExtra(EXTRA_URL);
        serviceName = intent.getStringExtra("serviceName");
        isAddHeader = intent.getStringExtra("isAddHeader");
        // An explicit extra wins; only when it is null or empty is a VIEW intent's data consulted.
        if (TextUtils.isEmpty(url)) {
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                // 处理uri scheme
                Uri uri = intent.getData();
                // The parameter is URL-decoded as UTF-8, so a value such as "a%2Fb" becomes "a/b";
                // on failure url keeps its empty or null value.
                if (uri != null && uri.getQueryParameter("url") != null) {
                    try {
                        url = URLDecoder.decode(uri.getQueryParameter("url"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The title bar is shown only when the extra is exactly "1", and falls back to a default
        // label when no service name was passed.
        if (StringUtils.isNotBlank(isAddHeader) && "1".equals(isAddHeader)) {
            cross_title.setVisibility(View.VISIBLE);
            if (StringUtils.isNotBlank(serviceName)) {
                title_txt.setText(serviceName);
            } else {
                title_txt.setText("服务");
            }

        }
        if (StringUtils.isNotBlank(url)) {
            // Addresses containing "bsdt-h5" are opened through the login endpoint with the saved
            // token, and the original url as redirectUrl.
            if (url.contains("bsdt-h5")) {
                if (application.isLogin()) {
                    loadUrl(WEB + "bsdt-h5/user/appLogin.do?token=" + application.getString("token") + "&districtCode=341222000000&redirectUrl=" + url);
                } else {
                    // With no login, an empty token is sent, and the engine's cookies, cache and
                    // history are cleared before the address is loaded through ConfigParser.
                    loadUrl(WEB + "bsdt-h5/user/appLogin.do?token=&districtCode=341222000000&redirectUrl=" + url);
                    if (mAppView != null) {
                        mAppView.getEngine().getCookieManager().clearCookies();
                        mAppView.getEngine().clearCache();
                        mAppView.getEngine().clearHistory();
                    }
                    loadUrl(ConfigParser.parseUrl(url));
                }
            } else if (url.contains("dist/index.html")) {
                // Appends the user id of the account found in onCreate, or nothing, so for example
                // "x/dist/index.html" with no account becomes "x/dist/index.html?uccpUserId=".
                loadUrl(url + "?uccpUserId=" + (cipAccount != null ? cipAccount.getUSER_ID() : ""));
            } else {
                loadUrl(ConfigParser.parseUrl(url));
            }
        } else {
            loadUrl(ConfigParser.parseUrl(url));
        }
        // The floating close button appears only for absolute http or https addresses; local or
        // config-relative pages do not get it.
        if (StringUtils.isNotBlank(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            moveiv = (XCMoveView) findViewById(R.id.moveback_iv);
            moveiv.setVisibility(View.VISIBLE);
            moveiv.setOnClickListenerPlus(new XCMoveView.OnClickListenerPlus() {
                @Override
                public void onClickListenerPlus(View v) {
                    finish();
                }
            });
        }
        // Registered on every creation and unregistered in onDestroy.
        registBroadcast();
    }

    private void initView() {
        cross_title = (RelativeLayout) findViewById(R.id.cross_title);
        cross_back = (LinearLayout) findViewById(R.id.cross_back);
        cross_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_txt = (TextView) findViewById(R.id.cross_title_txt);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each receiver is unregistered at most once, and the field is nulled so a repeated call
        // does nothing.
        if (null != mUpdateReceiver) {
            unregisterReceiver(mUpdateReceiver);
            mUpdateReceiver = null;
        }
        if (null != mRemindReceiver) {
            unregisterReceiver(mRemindReceiver);
            mRemindReceiver = null;
        }
    }

    @Override
    protected ViewGroup buildWebContainer() {
        // Supplies the layout view into which the base activity places its web view.
        return (ViewGroup) findViewById(R.id.cross_container);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        top = rect.top;
        Log.i("top", "" + top);
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        // ret is true for every error except a failed host lookup, and is passed as the exit flag
        // to displayError, which does nothing here.
        boolean ret = errorCode != WebViewClient.ERROR_HOST_LOOKUP;
        displayError("Application Error", description + " (" + failingUrl + ")", "OK", ret);
    }

    @Override
    public void displayError(final String title, final String message, final String button, final boolean exit) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedData) {
        super.onActivityResult(requestCode, resultCode, returnedData);
        Log.e("xll", "requestCode-=-=-=" + requestCode + "-=-=resultCode-=-=-=-=-" + resultCode);
        // Checked on its own, outside the chain below, so request 1001 always schedules a refresh
        // through the handler even if a branch below also runs.
        if (1001 == requestCode) {
            mhandler.sendEmptyMessage(12420);
        }
        // Order decides precedence: resultCode 123 is tested before requestCode 100, so a 100
        // request returning 123 loads the returned url rather than taking the login branch.
        if (resultCode == RESULT_OK && requestCode == 400) {
            refresh();
        } else if (resultCode == 123) {
            if (returnedData != null) {
                String durl = returnedData.getStringExtra("url");
                if (StringUtils.isNotBlank(durl)) {
                    loadUrl(ConfigParser.parseUrl(durl));
                }
            }
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                loadUrl(WEB + "bsdt-h5/user/appLogin.do?token=" + application.getString("token") + "&districtCode=341222000000&redirectUrl=" + url);
            } else {
                finish();
            }
        }
    }

    private void initUpdateReceiver() {
        // Only one update receiver is created per activity, and only when the stored install flag
        // is true; the flag is reset first, so the check and upgrade run once per flag set.
        if (mUpdateReceiver == null) {
            if (PreferencesUtils.getBoolean(this, "APK_INSTALL")) {
                PreferencesUtils.putBoolean(this, "APK_INSTALL", false);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                mUpdateReceiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (null != intent) {
                            String action = intent.getAction();
                            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                                // The defaults -1 and -2 differ, so a broadcast without an id
                                // never matches a missing stored id.
                                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                                long _id = PreferencesUtils.getLong(context, "croods.upgrade.download.id", -2);
                                if (id == _id) {
                                    installAPP(context, _id);
                                }
                            }
                        }
                    }
                };

                registerReceiver(mUpdateReceiver, intentFilter);

                // Starts the upgrade check; when its callback reports message 111, the page is
                // refreshed.
                CrossLadder ladder = new CrossLadder();
                IVersionHandler handler = new CrossVersionHandler(this, new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        UnicLog.i(TAG, "msg:" + msg.what);
                        if (111 == msg.what) {
                            refresh();
                        }
                        return false;
                    }
                });
                ladder.upgrade(this, handler);
            }
        }
    }

    @Override
    public Object onMessage(String id, Object data) {
        return super.onMessage(id, data);
    }

    /**
     * Looks up the finished download by id and opens it with the package installer.
     */
    private void installAPP(Context context, long downloadApkId) {

        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        Intent install = new Intent(Intent.ACTION_VIEW);

        // 通过downLoadId查询下载的apk
        Uri downloadFileUri = dManager.getUriForDownloadedFile(downloadApkId);

        // The MIME type makes the installer handle the file; NEW_TASK is required because the
        // context may be a receiver's rather than an activity.
        install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");

        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Sets the flag that initUpdateReceiver later reads to decide whether to register the
        // receiver and check for an upgrade.
        PreferencesUtils.putBoolean(context, DockConstants.APK_INSTALL, true);
        context.startActivity(install);

    }

    @TargetApi(19)
    private void setStatusBarColor(int color) {
        // Resolves the resource id to a colour value; Integer.valueOf makes the call bind to the
        // Integer overload instead of recursing into this one.
        setStatusBarColor(Integer.valueOf(getResources().getColor(color)));
    }

    private boolean isSpecPhone() {
        String model = Build.MODEL.trim();
        return "Redmi Note 2".equals(model);
    }

    @TargetApi(19)
    private void setStatusBarColor(Integer color) {
        // Tinting needs three things: a subclass enabling it, API 19 or later, and a device model
        // other than the one matched in isSpecPhone. Otherwise the window title is removed
        // instead.
        if (openStatusBar() && Build.VERSION.SDK_INT >= 19 && !isSpecPhone()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(color); // 通知栏所需颜色
            tintManager.setStatusBarTintEnabled(true);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    // 用于设置状态栏颜色 子类复写用以更改颜色
    protected int getStatusBarColor() {
        // The default is transparent, and with openStatusBar false it is unused unless a subclass
        // enables tinting.
        return android.R.color.transparent;
    }

    // 是否开启状态栏颜色 子类复写用以开启或关闭
    protected boolean openStatusBar() {
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 12420 comes from onActivityResult for request 1001 and reloads the current page;
        // returning false still lets the Handler run its own handleMessage.
        if (msg.what == 12420) {
            refresh();
        }
        return false;
    }

    private BroadcastReceiver mRemindReceiver = null;
    private Vibrator mVibrator;

    private void registBroadcast() {
        mRemindReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (null != intent) {
                    String action = intent.getAction();
                    if (WAKE_UP_BUS_REMIND.equals(action)) {
                        // 震动提醒
                        mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
                        // The pattern waits 100 ms, vibrates 100 ms, pauses 100 ms, then vibrates
                        // 1000 ms; repeat index -1 plays it once.
                        mVibrator.vibrate(new long[] { 100, 100, 100, 1000 }, -1);

                        // The stored text is spliced unquoted into the JavaScript call, so it must
                        // already be a valid script expression; the empty default produces
                        // "requestBusLocation()".
                        String busData = TimeUitl.getString(CrossActivity.this, "bus_line_info", "");
                        System.out.println("wakeUpPage: H5 busData=" + busData);
                        mAppView.loadUrl("javascript:requestBusLocation(" + busData + ")");
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WAKE_UP_BUS_REMIND);
        // Listens for the custom action that other components broadcast to wake this page for a
        // bus reminder.
        registerReceiver(mRemindReceiver, intentFilter);
    }

}
