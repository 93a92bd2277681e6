/*
 * Simulates an app upgrade from end to end. The server publishes an APK and a zipped page bundle,
 * MyService downloads the APK and opens the installer, and the package's versionCode is raised to
 * 2. CrossActivity is then started. That start must unpack the bundled web files into cross_web
 * under the files directory, add the published page and reload its web view exactly once.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.service.MyService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** After a new APK of the app is installed, CrossActivity unpacks the framework's pages and takes the server's newer ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class CrossActivityUpgradeTest extends WithServer {

    @Test
    public void upgradePathUnpacksTheAssetsAndThePublishedResourcesThenRefreshes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // publishVersion returns the path of the published file, which is appended to the server's
        // base URL below.
        String apk = LoginActivityTest.server.publishVersion("5", 2, false, "新版本", new byte[]{1, 2, 3});
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        // The resource bundle is a zip built in memory with a single entry, page/notice.html.
        // close() writes the archive's central directory, so the bytes form a readable zip.
        ZipOutputStream zip = new ZipOutputStream(res);
        zip.putNextEntry(new ZipEntry("page/notice.html"));
        zip.write("<title>公告</title>".getBytes("UTF-8"));
        zip.close();
        LoginActivityTest.server.publishVersion("cross", 1, false, "", res.toByteArray());

        // 更新页的“立即更新”：下载安装包，打开安装界面；系统装上版本 2
        Robolectric.buildService(MyService.class, new Intent().putExtra("apk_name", "cip.apk")
                .putExtra("url", "http://127.0.0.1:" + LoginActivityTest.server.getPort() + "/mserver" + apk)).create().startCommand(0, 1);
        // The download runs in the background, so the loop idles, up to 500 passes, until the
        // service starts the installer activity.
        Intent install = null;
        for (int i = 0; i < 500 && install == null; i++) {
            LoginActivityTest.idle();
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Setting versionCode to 2 in Robolectric's package info makes the app report version 2
        // before CrossActivity is started.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;

        CrossActivity screen = Robolectric.buildActivity(CrossActivity.class,
                new Intent().putExtra("extra_url", "page/notice.html")).setup().get();
        WebView page = HomeActivityTest.webViewOf(screen.getWindow().getDecorView());
        // The reload signals that the files are in place. The loop waits for it, and the test then
        // asserts that exactly one reload happened.
        for (int i = 0; i < 500 && shadowOf(page).getReloadInvocations() == 0; i++) {
            LoginActivityTest.idle();
        }
        assertEquals(1, shadowOf(page).getReloadInvocations());
        File root = new File(app.getFilesDir(), "cross_web");
        // js/cross.js is not in the published zip, so it comes from the bundled files;
        // page/notice.html comes from the server's zip.
        assertTrue(new File(root, "js/cross.js").isFile());
        assertTrue(new File(root, "page/notice.html").isFile());
    }
}
