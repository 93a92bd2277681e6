/*
 * Robolectric tests of PluginManagerImpl. zip builds a package holding plugin.ini and index.html.
 * installPlugin and uninstallPlugin run on the plugin thread and report through
 * PluginEventCallback on the main looper, and awaitEvent pumps the looper until one report
 * arrives. The checks cover the event and error codes, the stored HTML load path, and the removal
 * of rejected packages and uninstalled files.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.PluginEventCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** 网页插件包（zip，含 plugin.ini）经插件管理器安装到外部存储、记下加载路径，再卸载；ini 与插件id不符的包被拒绝；apk 插件打不开安装界面时报安装失败。 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PluginManagerImplTest {

    /**
     * Each report is stored as {event, errorCode}, in arrival order.
     */
    private final List<int[]> events = new ArrayList<int[]>();

    private final PluginEventCallback callback = new PluginEventCallback() {
        @Override
        public void onPluginEventChange(String pluginId, int event, int errorCode) {
            events.add(new int[] { event, errorCode });
        }
    };

    private static File zip(File dir, String ini) throws Exception {
        // nanoTime in the file name keeps the packages built within one test apart.
        File file = new File(dir, System.nanoTime() + ".zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        out.putNextEntry(new ZipEntry("plugin.ini"));
        out.write(ini.getBytes("UTF-8"));
        out.putNextEntry(new ZipEntry("index.html"));
        out.write("<html><title>资讯</title></html>".getBytes("UTF-8"));
        out.close();
        return file;
    }

    /** 插件线程处理完、主线程送出通知后返回 */
    private int[] awaitEvent() throws InterruptedException {
        // Up to 250 rounds of 20 ms. If nothing arrived, remove(0) throws
        // IndexOutOfBoundsException and the test fails.
        for (int i = 0; i < 250 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events.remove(0);
    }

    @Test
    public void htmlPluginInstallsAndUninstalls() throws Exception {
        // Installation targets external storage, so it must report as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        PluginManagerImpl.initManager(context);
        PluginManagerImpl manager = PluginManagerImpl.getInstance();
        // The ini's id must equal the plugin id passed to installPlugin; the first install below
        // swaps it for "other" to get a rejection.
        String ini = "[SUMMARY]\nid=news\npackageName=com.iflytek.html\nversion=2\n[INTERFACE]\n";

        File wrongId = zip(context.getCacheDir(), ini.replace("id=news", "id=other"));
        manager.installPlugin(wrongId.getPath(), "news", callback);
        // A mismatched id is reported with error code 32771 and the package file is deleted.
        assertEquals(32771, awaitEvent()[1]);
        assertFalse(wrongId.exists());

        manager.installPlugin(zip(context.getCacheDir(), ini).getPath(), "news", callback);
        int[] installed = awaitEvent();
        assertEquals(1000, installed[0]);
        assertEquals(32768, installed[1]);
        // The load path recorded for "news" must equal PluginFileHelper's install path and hold
        // the unpacked index.html.
        String loadPath = manager.getHtmlLoadPath("news");
        assertEquals(PluginFileHelper.getHtmlInstallPath("news"), loadPath);
        assertTrue(new File(loadPath, "index.html").isFile());

        manager.uninstallPlugin("news", callback);
        int[] removed = awaitEvent();
        assertEquals(1003, removed[0]);
        assertEquals(32768, removed[1]);
        // After uninstalling, the load path reads back as "" and the install directory is gone.
        assertEquals("", manager.getHtmlLoadPath("news"));
        assertFalse(new File(loadPath).exists());
    }

    @Test
    public void apkPluginWhoseInstallerCannotStartIsReportedAsFailed() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        // With checkActivities(true), starting an activity that nothing resolves throws, so the
        // apk install screen cannot open.
        shadowOf((Application) context).checkActivities(true); // 没有能安装 apk 的界面
        PluginManagerImpl.initManager(context);
        // isApk=1 sends the package down the apk install path instead of unpacking it as HTML.
        String ini = "[SUMMARY]\nid=partner\npackageName=com.example.partner\nversion=2\nisApk=1\n[INTERFACE]\n";

        PluginManagerImpl.getInstance().installPlugin(zip(context.getCacheDir(), ini).getPath(), "partner", callback);
        int[] failed = awaitEvent();
        assertEquals(1000, failed[0]);
        assertEquals(32771, failed[1]);
    }
}
