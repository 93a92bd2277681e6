/*
 * 代替 iFlytek 移动框架工具库 com.iflytek.mobilex.utils 的 AndroidVersion（原库不可获得）：系统版本判断。
 */
package com.iflytek.mobilex.utils;

import android.os.Build;

public class AndroidVersion {

    private AndroidVersion() {
    }

    /**
     * 是否早于 Android 6.0（没有运行时权限）
     */
    public static boolean isBeforeMarshmallow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
