// 代替 AutoLayout 库的 AutoUtils (com.zhy.autolayout.utils)：布局尺寸已按 dp 写，列表项不再按设计稿换算
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {

    /**
     * 适配列表项的尺寸。这里的布局直接用 dp，系统已按屏幕密度换算，无需再缩放
     */
    public static void auto(View view) {
    }
}
