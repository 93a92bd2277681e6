/*
 * 代替 iFlytek 日志库 com.iflytek.logger 的 CrashHandler（原库不可获得）。
 * 作为默认的未处理异常处理器：先交给 mFreakOut 记录（croods CrashManager 通过反射替换此成员），再交还原来的处理器。
 */
package com.iflytek.logger;

import android.util.Log;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * 未处理异常的记录者
     */
    public interface FreakOut {
        void onFreakOut(Throwable ex);
    }

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private FreakOut mFreakOut = new FreakOut() {
        @Override
        public void onFreakOut(Throwable ex) {
            String path = UnicLog.getDestPath();
            if (path != null) {
                UnicLog.appendToFile(path, Log.ERROR, "CrashHandler", "未处理的异常", ex);
            }
        }
    };

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    synchronized void install() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        mFreakOut.onFreakOut(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
