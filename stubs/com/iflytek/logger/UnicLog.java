/*
 * 代替 iFlytek 日志库 com.iflytek.logger 的 UnicLog（原库不可获得）。
 * 写入方式 writeType：1 输出到 logcat，2 追加到 destPath 文件，可相加；globalEnable 为总开关。
 * init 之前按 nativeEnableIfNotInit 决定是否输出到 logcat；crashLogEnable 时安装 CrashHandler 记录未处理异常。
 */
package com.iflytek.logger;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UnicLog {

    public static final int WRITE_TYPE_NATIVE = 1;

    public static final int WRITE_TYPE_FILE = 2;

    private static Builder sConfig;

    private UnicLog() {
    }

    public static void init(Builder builder) {
        sConfig = builder;
        if (builder.crashLogEnable) {
            CrashHandler.getInstance().install();
        }
    }

    static String getDestPath() {
        return sConfig == null ? null : sConfig.destPath;
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        write(Log.WARN, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        write(Log.ERROR, tag, msg, tr);
    }

    private static void write(int priority, String tag, String msg, Throwable tr) {
        Builder config = sConfig;
        boolean toNative;
        boolean toFile;
        if (config == null) {
            toNative = Builder.nativeEnableIfNotInit;
            toFile = false;
        } else {
            toNative = config.globalEnable && (config.writeType & WRITE_TYPE_NATIVE) != 0;
            toFile = config.globalEnable && (config.writeType & WRITE_TYPE_FILE) != 0 && config.destPath != null;
        }
        String text = msg == null ? "null" : msg;
        if (toNative) {
            Log.println(priority, tag, tr == null ? text : text + '\n' + Log.getStackTraceString(tr));
        }
        if (toFile) {
            appendToFile(config.destPath, priority, tag, text, tr);
        }
    }

    static synchronized void appendToFile(String path, int priority, String tag, String msg, Throwable tr) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        PrintWriter out = null;
        try {
            out = new PrintWriter(new FileWriter(file, true));
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
            out.println(time + " " + "VDIWEA".charAt(Math.max(0, priority - Log.VERBOSE)) + "/" + tag + ": " + msg);
            if (tr != null) {
                tr.printStackTrace(out);
            }
        } catch (IOException e) {
            // 日志文件不可写（如没有存储权限）时只丢弃文件日志
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * 日志配置
     */
    public static class Builder {
        static boolean nativeEnableIfNotInit = true;

        boolean crashLogEnable;
        String destPath;
        int writeType = WRITE_TYPE_NATIVE;
        boolean globalEnable = true;

        public Builder setCrashLogEnable(boolean enable) {
            this.crashLogEnable = enable;
            return this;
        }

        /**
         * 未初始化时是否输出到 logcat
         */
        public Builder setNativeEnableIfNotInit(boolean enable) {
            nativeEnableIfNotInit = enable;
            return this;
        }

        public Builder setDestPath(String destPath) {
            this.destPath = destPath;
            return this;
        }

        public Builder setWriteType(int writeType) {
            this.writeType = writeType;
            return this;
        }

        public Builder setGlobalEnable(boolean enable) {
            this.globalEnable = enable;
            return this;
        }
    }
}
