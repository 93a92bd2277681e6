/*
 * Colors the status bar of one activity's window. Both setters store their value and then reapply
 * it, so the color can be chosen before or after enabling; nothing is changed while disabled or
 * below Android 5.0, where Window.setStatusBarColor does not exist.
 */
package com.iflytek.cip.props;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色
 */
public class SystemBarTintManager {

    /**
     * Taken from the activity once in the constructor and reused by every apply.
     */
    private final Window mWindow;
    private boolean mStatusBarTintEnabled;
    /**
     * An ARGB color int; it is 0 until set, so enabling before choosing a color gives a fully
     * transparent bar.
     */
    private int mStatusBarColor;

    public SystemBarTintManager(Activity activity) {
        mWindow = activity.getWindow();
    }

    /**
     * 是否启用状态栏着色
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintEnabled = enabled;
        apply();
    }

    /**
     * 状态栏颜色
     */
    public void setStatusBarTintColor(int color) {
        mStatusBarColor = color;
        apply();
    }

    private void apply() {
        if (!mStatusBarTintEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // The translucent-status flag must be cleared and system-bar background drawing enabled,
        // or setStatusBarColor has no visible effect.
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        mWindow.setStatusBarColor(mStatusBarColor);
    }
}
