/*
 * BrowserCore is a WebView that sets itself up for hosted pages, installs its own page and chrome
 * clients, and links page JavaScript to native components. A page calls prompt() with a message
 * starting with RPEFIX; onJsPrompt parses it into service, action and callback names, exec hands
 * that to ComponentsManager, and the result goes back to the page as the prompt's return value.
 * Later results go through loadFrameJavaScript and loadJavaScript, which post a javascript: URL on
 * the UI thread. When a BrowserCoreListener is set, it gets first say on downloads, link handling
 * and fullscreen video, and it is told about page events. The clients share currentUrl,
 * isBlockImage, customView and isDestroy with the outer class, and onDestroy stops any later
 * script delivery.
 */
package com.iflytek.mobileXCorebusiness.webcoreFramework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.mobileXCorebusiness.base.utils.CommonUtil;
import com.iflytek.mobileXCorebusiness.base.utils.LogUtil;
import com.iflytek.mobileXCorebusiness.browserFramework.components.Components;
import com.iflytek.mobileXCorebusiness.browserFramework.components.ComponentsManager;
import com.iflytek.mobileXCorebusiness.component.image.IImageManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class BrowserCore extends WebView
{
    private static final String tag = BrowserCore.class.getSimpleName();

    protected Context context;

    /**
     * Prompt messages that begin with this prefix go to the component bridge. onJsPrompt removes
     * it with substring(8), so the prefix's length and that offset must match.
     */
    public static final String RPEFIX = "iflytek:";

    /**
     * Read again in onPageFinished after every page. onPageStarted always blocks network images,
     * so while this is true they stay blocked.
     */
    public boolean isBlockImage = IImageManager.getInstance().isBlockImage();

    /*
     * current opened web page url
     */
    protected String currentUrl;

    /**
     * Created in initView. It stores registered components and runs the exec calls that come from
     * page prompts.
     */
    protected ComponentsManager componentsManager;
    /**
     * Set by onDestroy. After that, loadJavaScript drops every script it is given.
     */
    protected boolean isDestroy;

    /*
     * whether handle focus change
     */
    protected boolean isHandleFocusChange = true;

    /**
     * When true, the back key is passed to the page as onBack() and the WebView's own history is
     * not used.
     */
    protected boolean appHandleBackEvent;

    /**
     * When false, onKeyDown skips handleKeyBackEvent and sends the back key straight to WebView.
     */
    protected boolean isListenBackKeyEvent = true;

    /**
     * When true, shouldOverrideUrlLoading consumes tel: links without starting any activity.
     */
    protected boolean isSkipTelNumber = false;

    protected IFlyWebViewClient webViewClient;

    protected IFlyWebChromeClient chromeClient;

    /**
     * Added to the default user agent after a space, so server or page code can tell this
     * container apart.
     */
    public static final String MMP_UA_FLAG = "iflytek_mmp";

    private static long lastClickTime = -1;

    /**
     * One shared params object, used both for the view inside the fullscreen holder and for the
     * holder inside the decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Non-null only while a fullscreen custom view is shown. showCustomView and hideCustomView use
     * it as their "showing" flag.
     */
    public View customView;

    /**
     * Holder added to the Activity's decor view. It exists only between showCustomView and
     * hideCustomView.
     */
    private FrameLayout fullscreenContainer;

    /**
     * Saved so hideCustomView can tell the WebView that the fullscreen view has been hidden.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Created lazily by getDrawableFromAsset. onDestroy recycles every entry and then drops the
     * list.
     */
    private List<Drawable> mDrawableListForRecycle;

    /**
     * Optional hooks. Several client callbacks return early, or skip the built-in behaviour, when
     * the listener handles the event.
     */
    protected BrowserCoreListener browserCoreListener;

    /**
     * Exists only when progress was enabled at construction. Otherwise setProgress does nothing.
     */
    private ProgressBar mProgressView;

    /**
     * Must be set before initView runs, because initView only creates the bar when this is true.
     */
    private boolean mProgressEnable = false;

    private static final String ASSET_IMAGE_PATH = "image/";

    /**
     * Progress bar disabled, focus-scale handling enabled.
     */
    public BrowserCore(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    /**
     * initView receives the context as a parameter and also uses getContext(), so it works before
     * this.context is assigned.
     */
    public BrowserCore(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        this.initView(context);
        this.context=context;
    }

    /**
     * Both flags are stored before initView because initView reads mProgressEnable to decide
     * whether to build the bar.
     */
    public BrowserCore(Context context, boolean isHandleFocusChange, boolean progressEnable)
    {
        super(context);
        this.context = context;
        this.isHandleFocusChange = isHandleFocusChange;
        mProgressEnable = progressEnable;
        initView(context);
    }

    /**
     * Takes effect at the next onPageFinished. A page already loaded keeps its current image
     * blocking.
     */
    public void setIsBlockImage(boolean isBlockImage)
    {
        this.isBlockImage = isBlockImage;
    }

    public void setBrowserCoreListenerListener(BrowserCoreListener listener) {
        browserCoreListener = listener;
    }

    /**
     * Sets up the settings, an optional progress bar, both clients, the component manager, the
     * download listener and the user agent, in that order.
     */
    private void initView(Context context) {
        // Fixed view id 100 and initial scale 100 percent, so every instance starts the same way.
        this.setId(100);
        this.setLayoutParams(new LinearLayout.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0F));
        this.setInitialScale(100);
        this.requestFocusFromTouch();
        this.setVerticalScrollbarOverlay(true);
        this.setHorizontalScrollbarOverlay(true);
        WebSettings localWebSettings = this.getSettings();
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        localWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        localWebSettings.setPluginState(WebSettings.PluginState.ON);
        this.setBackgroundColor(Color.parseColor("#FFFFFF"));
        localWebSettings.setSupportZoom(false);
        localWebSettings.setBuiltInZoomControls(false);
        localWebSettings.setSavePassword(false);
        localWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // DOM storage, databases, geolocation and the app cache are turned on only at or above
        // this API level. Databases and geolocation share the private "database" directory.
        if (CommonUtil.getAndroidSDKVersion() >= Build.VERSION_CODES.ECLAIR_MR1) {
            localWebSettings.setDomStorageEnabled(true);
            localWebSettings.setDatabaseEnabled(true);
            String app_database_url = getContext().getDir("database", 0).getPath();
            localWebSettings.setDatabasePath(app_database_url);
            localWebSettings.setGeolocationEnabled(true);
            localWebSettings.setGeolocationDatabasePath(app_database_url);
            // 8388608 is 8 × 1024 × 1024, an 8 MiB app cache cap.
            localWebSettings.setAppCacheMaxSize(8388608L);
            localWebSettings.setAllowFileAccess(true);
            localWebSettings.setAppCacheEnabled(true);
            String appCaceDir = getContext().getDir("cache", 0).getPath();
            localWebSettings.setAppCachePath(appCaceDir);
        }

        // Calls setAllowUniversalAccessFromFileURLs(false) through reflection. If it fails, the
        // error is logged and construction carries on.
        if (CommonUtil.getAndroidSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Class<? extends WebSettings> clazz = localWebSettings.getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(localWebSettings, false);
                }
            } catch (Exception e) {
                LogUtil.w(tag, "reflect setAllowUniversalAccessFromFileURLs fail", e);
            }
        }

        // A horizontal bar 5 px high, added as a child of the WebView itself.
        if (mProgressEnable){
            mProgressView = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
            mProgressView.setPadding(0, 0, 0, 0);
            mProgressView.setProgressDrawable(getResources().getDrawable(android.R.drawable.progress_horizontal));
            mProgressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5));
            addView(mProgressView);
        }

        webViewClient = new IFlyWebViewClient();

        chromeClient = new IFlyWebChromeClient();

        this.setWebViewClient(webViewClient);
        this.setWebChromeClient(chromeClient);

        // The manager receives this view, so components can reach the WebView that owns them.
        componentsManager = new ComponentsManager(this.getContext(), this);

        // Android 3.x 下为窗口开启硬件加速
        if (Build.VERSION.RELEASE.startsWith("3.")) {
            // Reads the hardware-acceleration flag through reflection and sets it on the window.
            // The context must be an Activity, or the cast throws.
            try {
                Field field =  WindowManager.LayoutParams.class.getDeclaredField("FLAG_HARDWARE_ACCELERATED");
                field.setAccessible(true);
                int value = field.getInt(null);
                ((Activity) context).getWindow().setFlags(value, value);
            } catch (Exception e) {
                // If reflection fails, the literal bit 1 << 24 is used as both value and mask.
                LogUtil.w(tag, "reflect FLAG_HARDWARE_ACCELERATED fail, so set default value");
                ((Activity) context).getWindow().setFlags(0x1 << 24, 0x1 << 24);
            }
        }

        // Downloads go to IFlyWebViewDownLoadListener, which offers them to the listener first.
        this.setDownloadListener(new IFlyWebViewDownLoadListener());

        // Reads the default user agent and appends MMP_UA_FLAG once for each constructed instance.
        String ua = this.getSettings().getUserAgentString();
        localWebSettings.setUserAgentString(ua + " " + MMP_UA_FLAG);
        LogUtil.i(tag, "browserCore ua is " + localWebSettings.getUserAgentString());
    }

    /**
     * Exceptions from WebView.loadUrl are logged and not rethrown, so callers, including the
     * loadJavaScript runnable, never see them.
     */
    @Override
    public void loadUrl(String url){
        try {
            LogUtil.i(tag, "loadUrl :" + url);
            super.loadUrl(url);
        } catch (Exception e) {
            LogUtil.w(tag, "loadUrl error", e);
        }
    }

    @Override
    public void reload(){
        LogUtil.i(tag, "reload, url is " + this.getUrl());
        super.reload();
    }

    /**
     * A value of 100 or more hides the bar. A lower value shows it again if hidden and sets it.
     * For example, 40 makes the bar visible at 40, and 100 sets it to GONE.
     */
    public void setProgress(int newProgress)
    {
        if (mProgressView != null){
            if(newProgress >= 100){
                mProgressView.setVisibility(GONE);
            }else{
                if (View.GONE == mProgressView.getVisibility()){
                    mProgressView.setVisibility(View.VISIBLE);
                }
                mProgressView.setProgress(newProgress);
            }
        }
    }

    /**
     * Runs the code as a javascript: URL on the UI thread. It is dropped silently after onDestroy,
     * or when the context is not an Activity, since runOnUiThread is needed.
     */
    public void loadJavaScript(final String javascriptCode) {
        LogUtil.i(tag, "loadJavaScript:" + javascriptCode + " ,current thread is " + Thread.currentThread().getName());
        if (isDestroy) {
            LogUtil.w(tag, "webview is destroyed, so not loadJavaScript");
            return;
        }

        if (context == null || !(context instanceof Activity)) {
            LogUtil.w(tag, "context is null or is not activity context");
            return;
        }
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The javascript: scheme makes the WebView evaluate the code in the current
                    // page.
                    BrowserCore.this.loadUrl("javascript:" + javascriptCode);
                } catch (Throwable t) {
                    LogUtil.w(tag, "loadUrl error", t);
                }
            }
        });
    }

    /**
     * code and message go into the script as raw JavaScript, so callers pass quoted strings. With
     * both blank, the call becomes callback({code:"OK",message:""}). With code "\"ERR\"" and
     * message "\"bad\"", it becomes callback({code:"ERR",message:"bad"}).
     */
    public void loadFrameJavaScript(String code, String message, String callback) {
        if (StringUtils.isBlank(code)) {
            code = "\"OK\"";
            // 如果状态为成功，则置空错误描述
            if (StringUtils.isBlank(message)) {
                message = "\"\"";
            }
        }

        if (StringUtils.isBlank(message)) {
            message = "\"\"";
        }

        // The object literal uses unquoted keys, which JavaScript accepts but strict JSON parsers
        // do not.
        String result = "{code:" + code + ",message:" + message + "}";
        loadJavaScript(callback + "(" + result + ");");
    }

    /**
     * Registration is by service name. onJsPrompt later finds the component by the first element
     * of the page's array.
     */
    public void registerComponents(String serviceName, Components components)
    {
        LogUtil.i(tag, "registerComponents, serviceName is: " + serviceName);
        this.componentsManager.addComponents(serviceName, components);
    }

    public void unRegisterComponents(String serviceName)
    {
        LogUtil.i(tag, "unRegisterComponents, serviceName is: " + serviceName);
        this.componentsManager.removeComponents(serviceName);
    }

    public ConcurrentHashMap<String, Components> getComponentsMap() {
        return this.componentsManager.getComponentsMap();
    }

    /**
     * Returns "" when there is no manager. Otherwise the manager's result goes straight back to
     * the page through result.confirm.
     */
    public String exec(String serviceName, String action, String callBackMethod, String jsonArgs) {
        return componentsManager == null ? "" : componentsManager.exec(serviceName, action, callBackMethod, jsonArgs);
    }

    /**
     * onAppExit() is queued before isDestroy is set. loadJavaScript checks that flag
     * synchronously, so reversing the order would drop the exit notice.
     */
    public void onDestroy()
    {
        this.loadJavaScript("onAppExit()");

        isDestroy = true;

        // Frees the bitmaps loaded from assets so their memory does not wait for garbage
        // collection.
        if (mDrawableListForRecycle != null) {
            for (Drawable d : mDrawableListForRecycle) {
                recyleDrawable(d);
            }
            mDrawableListForRecycle = null;
        }

        this.componentsManager.onDestroy();
    }

    /**
     * Make WebView go back if Back button pressed.
     *
     * @param keyCode
     * @param event
     * @return
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key handled by handleKeyBackEvent returns true. Any other key, or a back key it
        // declines, goes to WebView.
        LogUtil.i(tag, "onKeyDown begin, keyCode is " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isListenBackKeyEvent && handleKeyBackEvent()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checked in order: a page-level back handler, then WebView history. Returning false lets the
     * caller pass the key to WebView.
     */
    private boolean handleKeyBackEvent() {
        if (appHandleBackEvent) {
            this.loadJavaScript("onBack()");
            return true;
        }

        if (this.canGoBack()) {
            this.goBack();
            return true;
        }
        return false;
    }

    /**
     * 获得焦点时，通过反射将webview的默认缩放比例重置为1.0
     */
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        // super runs first so normal focus handling always happens. The reflective scale reset
        // below runs only under API 16, and only on gaining focus with isHandleFocusChange set.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        LogUtil.i(tag, "onFocusChanged begin, focused is " + focused + " ,isHandleFocusChange is " + isHandleFocusChange);
        if (CommonUtil.getAndroidSDKVersion() >= 16) {
            return;
        }
        if (isHandleFocusChange && focused) {
            try {
                Field field = WebView.class.getDeclaredField("mDefaultScale");
                field.setAccessible(true);
                field.setFloat(this, 1.0f);
            } catch (SecurityException e) {
                LogUtil.w(tag, "onFocusChanged error", e);
            } catch (IllegalArgumentException e) {
                LogUtil.w(tag, "onFocusChanged error", e);
            } catch (IllegalAccessException e) {
                LogUtil.w(tag, "onFocusChanged error", e);
            } catch (NoSuchFieldException e) {
                // WebView 上没有 mDefaultScale 时，改为设置 mZoomManager 中的字段
                try {
                    // This path runs only when WebView has no mDefaultScale field. It looks for
                    // the same field on the object held in mZoomManager, and any failure is
                    // logged.
                    Field zoomManager = WebView.class.getDeclaredField("mZoomManager");
                    zoomManager.setAccessible(true);
                    Object zoomValue = zoomManager.get(this);

                    Field field = zoomManager.getType().getDeclaredField("mDefaultScale");
                    field.setAccessible(true);
                    field.setFloat(zoomValue, 1.0f);
                } catch (Exception e1) {
                    LogUtil.w(tag, "onFocusChanged error", e1);
                }
            }
        }
    }

    /**
     * 将一个view设置成全屏显示
     *
     * @param view
     * @param paramCustomViewCallback
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback paramCustomViewCallback) {
        // Only one fullscreen view at a time. If one is already shown, the new view is refused by
        // calling its callback's onCustomViewHidden at once. The context must be an Activity whose
        // decor view is a FrameLayout.
        if (customView != null) {
            paramCustomViewCallback.onCustomViewHidden();
        } else {
            FrameLayout decor = (FrameLayout) ((Activity) context).getWindow().getDecorView();
            fullscreenContainer = new FullscreenHolder(context);
            fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
            decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
            customView = view;
            // 隐藏状态栏
            this.setStatusBarVisibility(false);
            // Saved last, and used by hideCustomView to report the hide.
            customViewCallback = paramCustomViewCallback;
        }
    }

    /**
     * The mask is always FLAG_FULLSCREEN. Value 0 clears it and shows the status bar;
     * FLAG_FULLSCREEN sets it and hides the bar.
     */
    private void setStatusBarVisibility(boolean visible) {

        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;

        ((Activity) context).getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /**
     * Does nothing unless a custom view is showing. It restores the status bar, removes the
     * holder, clears state, then notifies the saved callback.
     */
    public void hideCustomView() {
        if (customView != null) {
            // 设置状态栏可见
            this.setStatusBarVisibility(true);
            FrameLayout decor = (FrameLayout) ((Activity) context).getWindow().getDecorView();
            decor.removeView(fullscreenContainer);
            fullscreenContainer = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            setVisibility(View.VISIBLE);
        }
    }

    public void setListenBackKeyEvent(boolean isListenBackKeyEvent) {
        this.isListenBackKeyEvent = isListenBackKeyEvent;
    }

    /**
     * Passing true makes shouldOverrideUrlLoading ignore tel: links.
     */
    public void setSkipTelNumber(boolean isParseTelNumber) {
        isSkipTelNumber = isParseTelNumber;
    }

    /**
     * Logs only when the bounds changed. Layout itself is left to WebView.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            LogUtil.i(tag,"refresh webview");
        }
    }

    // 将dp转换成px
    private int dip2px(double dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5);
    }

    /** 通过文件名获取assets目录下的图片文件 */
    private Drawable getDrawableFromAsset(String fileName) {
        // Loads "image/" plus fileName from assets and records the drawable once in the recycle
        // list. An IOException is logged and null is returned. A null decode result is also
        // recorded, and recyleDrawable skips nulls.
        AssetManager asset = context.getAssets();
        InputStream in;
        Drawable bd = null;
        try {
            in = asset.open(ASSET_IMAGE_PATH + fileName);
            bd = BitmapDrawable.createFromStream(in, null);
            if (mDrawableListForRecycle == null) {
                mDrawableListForRecycle = new ArrayList<Drawable>();
            }
            if (!mDrawableListForRecycle.contains(bd)) {
                mDrawableListForRecycle.add(bd);
            }
            in.close();
        } catch (IOException e) {
            LogUtil.e(tag, "获取资源图片失败：" + fileName, e);
        }
        return bd;
    }

    // 获取刷新 try again 控件背景的状态列表，不同状态对应不同背景图片
    private StateListDrawable getStateListDrawable() {
        // StateListDrawable uses the first entry that matches, so the specific pressed and focused
        // sets come first and EMPTY_STATE_SET last as the catch-all. Focused reuses the pressed
        // image; disabled reuses the normal one.
        StateListDrawable statelist = new StateListDrawable();
        Drawable normal = getDrawableFromAsset("btn_refresh_tryagain_nor_bg.png");
        Drawable pressed = getDrawableFromAsset("btn_refresh_tryagain_press_bg.png");
        Drawable focused = pressed;
        Drawable disabled = normal;
        statelist.addState(PRESSED_ENABLED_STATE_SET, focused);
        statelist.addState(ENABLED_FOCUSED_STATE_SET, focused);
        statelist.addState(ENABLED_STATE_SET, normal);
        statelist.addState(FOCUSED_STATE_SET, focused);
        statelist.addState(EMPTY_STATE_SET, disabled);
        return statelist;
    }

    /**
     * A listener that returns true takes over the download. Otherwise the URL is opened with an
     * ACTION_VIEW intent, and a failure, such as no matching activity, is logged.
     */
    public class IFlyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            LogUtil.i(tag, "onDownloadStart url is " + url + " ,mimetype is " + mimetype + " ,contentLength is " + contentLength);

            if (browserCoreListener != null && browserCoreListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength)){
                return;
            }

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try{
                context.startActivity(intent);
            }catch (Exception e){
                LogUtil.w(tag, "startActivity error", e);
            }
        }
    }

    /**
     * 回收Drawable资源
     *
     * @param drawable
     */
    public void recyleDrawable(Drawable drawable) {
        if (drawable != null) {
            try {
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    bitmapDrawable.getBitmap().recycle();
                }

                drawable.setCallback(null);

            } catch (Exception e) {
                LogUtil.e(tag, "", e);
            }
        }
    }

    private class IFlyWebViewClient extends WebViewClient {

        // 页面开始加载时间
        private long pageStartTime;

        /**
         * Logging only. The WebView's default handling decides the response.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            LogUtil.i(tag, "shouldInterceptRequest url is " + url);
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            LogUtil.i(tag, "shouldInterceptRequest 21  url is " + request.getUrl().toString());
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.i(tag, "shouldOverrideUrlLoading url is " + url);
            // 解析网页上拨打电话的链接
            if (url != null && url.startsWith("tel:")) {
                if (isSkipTelNumber) {
                    LogUtil.w(tag, "sip tel number");
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try{
                        context.startActivity(intent);
                    } catch (Exception e) {
                        LogUtil.e("", "startSystemBrowser() uriString = " + url, e);
                    }
                }
            } else {

                if (browserCoreListener != null && browserCoreListener.shouldOverrideUrlLoading(view, url)){
                    return true;
                }

                if (!(url.startsWith("http") || url.startsWith("https") || url.startsWith("file") || url.startsWith("about"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try{
                        context.startActivity(intent);
                    } catch (Exception e) {
                        LogUtil.w(tag, "startActivity error, uriString = " + url, e);
                    }
                } else {
                    view.loadUrl(url);
                }

            }
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            LogUtil.i(tag, "onLoadResource url is " + url);
            super.onLoadResource(view, url);
            if (browserCoreListener != null){
                browserCoreListener.onLoadResource(view,url);
            }
        }

        /**
         * Network images are blocked at every page start. The URL and start time are recorded
         * before the listener is called.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setBlockNetworkImage(true);
            LogUtil.i(tag, "onPageStarted url is " + url + " ,old url is " + getUrl());
            currentUrl = url;
            pageStartTime = System.currentTimeMillis();
            super.onPageStarted(view, url, favicon);
            if (browserCoreListener != null){
                browserCoreListener.onPageStarted(view, url, favicon);
            }
        }

        /**
         * Unblocks images unless isBlockImage is set. The load time is the difference from
         * pageStartTime; for example, a start at 1000 ms and finish at 1800 ms logs 800.
         */
        public void onPageFinished(WebView view, String url) {
            if (!isBlockImage)
                view.getSettings().setBlockNetworkImage(false);

            long durationTime = System.currentTimeMillis() - pageStartTime;
            LogUtil.i(tag, "onPageFinished, " + url + " load time is: " + durationTime);
            super.onPageFinished(view, url);
            if (browserCoreListener != null){
                browserCoreListener.onPageFinished(view, url);
            }
        }

        /**
         * Stops the current load before logging and notifying the listener.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            BrowserCore.this.stopLoading();
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.w(tag, "onReceivedError, errorCode is " + errorCode + " ,description is: " + description + " ,failingUrl is " + failingUrl);
            if (browserCoreListener != null && browserCoreListener.onReceivedError(view, errorCode, description, failingUrl)){

            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtil.w(tag, "onReceivedSslError, url is " + view.getUrl());
        }
    }

    private class IFlyWebChromeClient extends WebChromeClient {

        /**
         * Uses the listener's view when a listener is set. Otherwise it returns an empty full-size
         * FrameLayout.
         */
        @Override
        public View getVideoLoadingProgressView() {
            View videoLoadingProgressView;
            if (browserCoreListener != null) {
                videoLoadingProgressView = browserCoreListener.getVideoLoadingProgressView();
            }
            else {
                FrameLayout layout = new FrameLayout(context);
                layout.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
                videoLoadingProgressView = layout;
            }
            return videoLoadingProgressView;
        }

        /**
         * When a listener is set, it replaces the built-in fullscreen handling entirely.
         */
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            if (browserCoreListener != null){
                browserCoreListener.onShowCustomView(view, callback);
            }
            else {
                showCustomView(view, callback);
            }

        }

        /**
         * Mirrors onShowCustomView: either the listener or hideCustomView handles the hide, never
         * both.
         */
        @Override
        public void onHideCustomView() {
            if (browserCoreListener != null){
                browserCoreListener.onHideCustomView();
            }
            else {
                hideCustomView();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtil.i(tag, "onReceivedTitle, title is " + title);
            if (browserCoreListener != null){
                browserCoreListener.onReceivedTitle(view, title);
            }
            super.onReceivedTitle(view, title);
        }

        /**
         * Updates this view's own bar first, then the listener.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            LogUtil.i(tag, "onProgressChanged, newProgress is " + newProgress + " ,url is " + view.getUrl());
            setProgress(newProgress);
            if (browserCoreListener != null){
                browserCoreListener.onProgressChanged(view, newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Without a live window token it returns false so the WebView's default handling applies.
         * A message like ["Tip","Saved"] becomes title Tip and content Saved. Any other text is
         * shown as is under the title "Alert".
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            LogUtil.i(tag, "onJsAlert, url is " + url + " ,message is " + message);
            if (getWindowToken() == null || !getWindowToken().isBinderAlive()) {
                //无效的token
                LogUtil.w(tag, "onJsAlert begin, but windowToken is not valid, so return");
                return false;
            } else {
                AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
                try {
                    JSONArray array = new JSONArray(message);
                    String title = array.getString(0);
                    String content = array.getString(1);
                    dlg.setTitle(title);
                    dlg.setMessage(content);
                } catch (JSONException e) {
                    LogUtil.w(tag, "onJsAlert error, so show a default dialog");
                    dlg.setMessage(message);
                    dlg.setTitle("Alert");
                }
                // The dialog cannot be cancelled, and only OK confirms the JsResult, so the page's
                // alert() stays blocked until the user taps it.
                dlg.setCancelable(false);
                dlg.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.confirm();
                            }
                        });
                dlg.create();
                dlg.show();
                return true;
            }
        }

        /**
         * The bridge entry point: substring(8) removes RPEFIX, the array supplies service, action
         * and callback, and defaultValue carries the JSON arguments. For example, RPEFIX plus
         * ["Svc","act","cb"] with defaultValue {"a":1} calls exec("Svc","act","cb","{\"a\":1}").
         * Other prompts go to WebChromeClient.
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            LogUtil.i(tag, "web request begin, message is " + message + " , defaultValue is " + defaultValue);
            if (message != null && message.startsWith(RPEFIX)) {
                try {
                    JSONArray array = new JSONArray(message.substring(8));
                    String serviceName = array.getString(0);
                    String action = array.getString(1);
                    String callBackMethod = array.getString(2);
                    String jsonArgs = defaultValue;
                    String execResult = exec(serviceName, action, callBackMethod, jsonArgs);
                    LogUtil.i(tag, "web request end, result is " + execResult);
                    result.confirm(execResult);
                } catch (JSONException e) {
                    LogUtil.e(tag, "onJsPrompt error", e);
                }
                return true;
            } else {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        }

        /**
         * Grants geolocation to the requesting origin without storing the grant, then calls super.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (CommonUtil.getAndroidSDKVersion() >= Build.VERSION_CODES.ECLAIR_MR1) {
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }

        /**
         * Asks for twice the needed space; for example, 3 MB needed sets the quota to 6 MB.
         */
        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            if (CommonUtil.getAndroidSDKVersion() >= Build.VERSION_CODES.ECLAIR_MR1) {
                quotaUpdater.updateQuota(spaceNeeded * 2);
            }
        }

        /**
         * Sets the quota to twice the estimated size; for example, an estimate of 2 MB gives 4 MB.
         */
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota,
                                            WebStorage.QuotaUpdater quotaUpdater) {
            if (CommonUtil.getAndroidSDKVersion() >= Build.VERSION_CODES.ECLAIR_MR1) {
                quotaUpdater.updateQuota(estimatedSize * 2);
            }
        }
    }

    /**
     * The URL recorded at the last onPageStarted. It can differ from getUrl() during redirects.
     */
    public String getCurrentUrl(){
        return currentUrl;
    }

    /**
     * Black backdrop for fullscreen video. onTouchEvent returns true so touches that reach it are
     * consumed and not passed to views beneath it.
     */
    static class FullscreenHolder extends FrameLayout
    {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }
}
