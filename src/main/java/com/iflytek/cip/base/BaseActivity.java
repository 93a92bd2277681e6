/*
 * Base activity that registers itself on the shared MessageBus for its lifetime and builds a title
 * bar with left, centre and right slots above a content area. A subclass calls initActionBar()
 * first, which installs the bar layout and looks up the slot views; setAbContentView() and the
 * add/set methods use those views and hit a null field if called earlier. The colour fields are
 * read inside initActionBar(), so a subclass must change them before that call.
 */
package com.iflytek.cip.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iflytek.cip.R;
import com.iflytek.cip.util.MessageBus;
import com.squareup.otto.BasicBus;

/**
 * 带标题栏的Activity基类：initActionBar() 后用 setAbContentView() 设置内容，
 * 标题栏分为左侧、中间标题和右侧三个区域；界面注册到消息总线上
 */
public class BaseActivity extends Activity {

    // 标题栏背景
    protected int top_bar_bg = R.color.sq_tab_text_bg;
    // 状态栏颜色
    protected int statusbar_color = R.color.sq_tab_text_bg;
    // 标题文字颜色
    protected int text_color_id = R.color.ab_title_text;

    protected LayoutInflater mInflater;

    protected BasicBus mBasicBus;

    // 整个标题栏
    protected RelativeLayout titleLayout;
    // 标题栏中间的标题区域
    protected LinearLayout titleTextLayout;
    // 标题栏左侧区域
    protected LinearLayout leftLayout;
    // 标题栏右侧区域
    protected LinearLayout rightLayout;
    // 内容区域
    protected ViewGroup contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
        mBasicBus = MessageBus.getBusInstance();
        // This registration is paired with the unregister in onDestroy(); bus events reach this
        // activity only between the two calls.
        mBasicBus.register(this);
    }

    @Override
    protected void onDestroy() {
        mBasicBus.unregister(this);
        super.onDestroy();
    }

    /**
     * 初始化标题栏
     */
    public void initActionBar() {
        super.setContentView(R.layout.base_action_bar_activity);
        titleLayout = (RelativeLayout) findViewById(R.id.ab_title_layout);
        titleTextLayout = (LinearLayout) findViewById(R.id.ab_title_text_layout);
        leftLayout = (LinearLayout) findViewById(R.id.ab_left_layout);
        rightLayout = (LinearLayout) findViewById(R.id.ab_right_layout);
        contentLayout = (ViewGroup) findViewById(R.id.ab_content_layout);
        titleLayout.setBackgroundResource(top_bar_bg);
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Goes through getStatuBgColor() so that a subclass override decides the colour.
            window.setStatusBarColor(getResources().getColor(getStatuBgColor()));
        }
    }

    /**
     * 设置标题栏下的内容
     */
    public void setAbContentView(int layoutResID) {
        // Clearing first makes each call replace the content rather than stack a second layout.
        contentLayout.removeAllViews();
        // With attachToRoot true the inflated views are added to contentLayout, and their layout
        // params are built for that parent.
        mInflater.inflate(layoutResID, contentLayout, true);
    }

    /**
     * 状态栏颜色，子类可覆盖
     */
    public int getStatuBgColor() {
        return statusbar_color;
    }

    /**
     * 设置标题栏背景
     */
    public void setTitleLayoutBackground(int resId) {
        titleLayout.setBackgroundResource(resId);
    }

    /**
     * 标题栏左侧加入View
     */
    public void addLeftView(View view) {
        leftLayout.addView(view);
    }

    /**
     * 标题栏右侧加入View
     */
    public void addRightView(View view) {
        rightLayout.addView(view);
    }
}
