/*
 * A WebView built on BrowserCore whose constructor runs init, which appends a marker to the user
 * agent, applies settings that depend on the phone model and OS version, and adds a touch listener
 * that records a touch and takes focus. Init also turns off overscroll, then builds, initializes
 * and registers a BaseComponents instance. On the listed phone models, dispatchTouchEvent swallows
 * an ACTION_UP that follows the previous one too closely. Destroy releases the components after
 * the core is destroyed, and onDestroy runs the parent's onDestroy and then destroy.
 */
package com.iflytek.mobileXCorebusiness.browserFramework.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;

import com.iflytek.mobileXCorebusiness.base.environment.Environment;
import com.iflytek.mobileXCorebusiness.webcoreFramework.BrowserCore;

/**
 * 基础功能WebView. 1、初始化WebView各个组件功能； 2、设置WebView的UA标记；
 * 
 */
public class BaseWebView extends BrowserCore {
	private static final int FROM_PAGE_CREATE = 3;
	private static final int FROM_PAGE_FINISH = 2;
	private static final int FROM_PAGE_PROGRESS = 1;
	private static final int FROM_PAGE_START = 0;

	public static final String IFLYTEK_UA_FLAG = "ifly_framework";

	private Context context;

	private BaseComponents mBaseComponents = null;

	public BaseWebView(Context context) {
		this(context, false);
	}

	protected boolean mHasTouch;

	/**
	 * 构造方法
	 * @param context
	 * @param progressEnable
	 */
	public BaseWebView(Context context, boolean progressEnable) {
		super(context, true, progressEnable);
		this.context = context;
		init();
	}

	/**
	 * 初始化参数.
	 */
	public void init() {
		// Init runs from the constructor, so calling it again appends the flag a second time and
		// replaces mBaseComponents.
		String ua = this.getSettings().getUserAgentString();
		this.getSettings().setUserAgentString(ua + " " + IFLYTEK_UA_FLAG);
		// 禁用flash
		if (Environment.getOSVersionCode() >= 8) {
			getSettings().setPluginState(WebSettings.PluginState.OFF);
		}
		// Wide viewport and overview mode are set only when the model is neither of the two listed
		// and the OS version code is above 10.
		if (!"ME865".equals(Environment.getPhoneModel())
				&& !"U705T".equals(Environment.getPhoneModel())
				&& Environment.getOSVersionCode() > 10) {
			getSettings().setUseWideViewPort(true);// 使用宽视口
			getSettings().setLoadWithOverviewMode(true);
			// 是否使用overview模式加载页面
		}

		this.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					// Once set, this flag is never reset, so isHasTouch reports whether any touch
					// has reached the view.
					mHasTouch = true;
					if (!hasFocus()) {
						requestFocus();
					}
				} catch (Exception e) {

				}
				// Returning false lets the WebView still handle the event itself.
				return false;
			}
		});

		// 默认设置overscroll mode
		enableOverScrollMode();

		// 添加底层组件
		mBaseComponents = new BaseComponents(context, this);
		// The components are initialized before they are registered under the fixed name used
		// here.
		mBaseComponents.initComponents(context, this);
		registerComponents("BaseComponents", mBaseComponents);
		// 在4.4版本以上且为可调试版本时开启
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			// The KitKat-level call is static, so it affects every WebView in a debuggable app,
			// not only this one.
			setWebContentsDebuggingEnabled(true);
		}
	}

	public void setLocateMode(int mode) {
		// mBaseComponents is assigned in init, so this is only valid once construction has
		// finished.
		mBaseComponents.setLocateMode(mode);
	}

	/**
	 * 设置是否支持放大缩小
	 * 
	 * @param flag
	 */
	public void setZoomMode(boolean flag) {
		if (flag) {
			getSettings().setSupportZoom(true);
			getSettings().setBuiltInZoomControls(true);
			// Turning zoom off does not change the default zoom density set here.
			this.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else {
			getSettings().setSupportZoom(false);
			getSettings().setBuiltInZoomControls(false);
		}
	}

	private void enableOverScrollMode() {
		if (Build.VERSION.SDK_INT >= 9) {
			this.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	/**
	 * 用于保存上一次的touch事件时间
	 */
	long preTouchTime = 0;

	/**
	 * 触屏改造手机G620，对GouseListener的事件处理不够灵敏，华为手机默认浏览器也是如此 这边的处理方法就是添加特殊处理项，对这边功能进行调整，使用touch事件来模拟
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 针对真实的G620-L75 增加特殊处理
		if (Environment.getPhoneModel().equals("G620-L75")
				|| Environment.getPhoneModel().equals("HUAWEI G660-L075")
				|| Environment.getPhoneModel().equals("HUAWEI G730-L075")) {

			if (ev.getAction() == MotionEvent.ACTION_UP) {
				long nowTouchTime = System.currentTimeMillis();
				// preTouchTime starts at 0, so the first ACTION_UP always passes. If the next
				// ACTION_UP comes within the jump-tap timeout, it is consumed and never reaches
				// super. The timestamp is still updated, so a fast series of taps stays blocked.
				if ((nowTouchTime - preTouchTime) <= ViewConfiguration
						.getJumpTapTimeout()) {
					preTouchTime = nowTouchTime;
					// 点击事件直接屏蔽掉
					return true;
				}
				preTouchTime = nowTouchTime;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * At OS version code 15 or higher, focus changes are not passed to the parent at all.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// 仅在系统版本低于15时交给父类处理
		if (Environment.getOSVersionCode() < 15)
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	public boolean isHasTouch() {
		return mHasTouch;
	}

	@Override
	public void destroy() {
		super.destroy();
		// This null check covers a destroy that runs before init has created the components.
		if (mBaseComponents != null) {
			mBaseComponents.release();
		}
	}

	/**
	 * Activity onDestroy Method要调用的，用于销毁资源。
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		destroy();
	}
}
