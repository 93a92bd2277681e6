/*
 * 代替 iFlytek 移动框架工具库 com.iflytek.mobilex.utils 的 StreamUtils（原库不可获得）：关闭流。
 */
package com.iflytek.mobilex.utils;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {

    private StreamUtils() {
    }

    /**
     * 关闭流，忽略 null 和关闭时的异常
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // 关闭失败无须处理
            }
        }
    }
}
