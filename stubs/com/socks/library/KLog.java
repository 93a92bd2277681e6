// 代替 KLog 日志库 (com.socks.library.KLog) 的简易实现：交给 android.util.Log 输出
package com.socks.library;

import android.util.Log;

public final class KLog {

    private KLog() {
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
