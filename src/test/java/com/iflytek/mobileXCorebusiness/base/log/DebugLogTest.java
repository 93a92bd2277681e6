/*
 * Checks both logging paths. saveOpLog appends each message plus a newline to operation.log and
 * has written it by the time it returns. saveExceptionTrace writes its record later, so the test
 * polls the crash log before checking for the OS id and the exception trace.
 */
package com.iflytek.mobileXCorebusiness.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.mobileXCorebusiness.base.environment.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** 文件日志写在外部存储的 ViaFly 目录：操作日志逐行追加，异常记录带上系统标识与调用栈（后台线程写入）。 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DebugLogTest {

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void writesOperationAndExceptionLogs() throws Exception {
        // operation.log is resolved as a child of DIR_EXT_VIAFLY.
        File opLog = new File(DebugLog.DIR_EXT_VIAFLY, "operation.log");
        // Deleted first so lines from earlier runs do not remain; the two saves must then give
        // exactly two lines.
        opLog.delete();
        DebugLog.saveOpLog("打开首页");
        DebugLog.saveOpLog("打开我的");
        assertEquals("打开首页\n打开我的\n", read(opLog));

        // Joined by plain concatenation, unlike opLog, so the separator must come from one of the
        // two constants.
        File crashLog = new File(DebugLog.DIR_EXT_VIAFLY + DebugLog.FILE_EXCEPITON_LOG);
        crashLog.delete();
        DebugLog.saveExceptionTrace(RuntimeEnvironment.getApplication(), new IllegalStateException("boom"));
        // Polls up to 250 × 20 ms, about 5 s, until the file exists and mentions boom; on timeout
        // the read below throws or an assertion fails.
        for (int i = 0; i < 250 && !(crashLog.exists() && read(crashLog).contains("boom")); i++) {
            Thread.sleep(20);
        }
        String text = read(crashLog);
        // Compares against the OS id read from the app config rather than a fixed string.
        assertTrue(text, text.contains(Environment.getInstance(RuntimeEnvironment.getApplication()).getAppConfig().getOSID()));
        assertTrue(text, text.contains("java.lang.IllegalStateException: boom"));
    }
}
