/*
 * 代替 iFlytek 移动框架工具库 com.iflytek.mobilex.utils 的 ScreenUtils（原库不可获得）：屏幕尺寸与状态栏高度。
 */
package com.iflytek.mobilex.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * 屏幕宽高（像素）：{宽, 高}
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
