/*
 * Starts a local MServer and points the uaac.page property at it, then opens CommonWebActivity on
 * a local wcportal page. It writes a five-byte file to the cache directory and calls the page's
 * CrossBridge with FileUploadPlugin's uploadImageRequest for that file. It then polls the
 * WebView's last loaded URL until the onUpload callback script appears.
 */
package com.iflytek.uaac.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.iflytek.cip.activity.CommonWebActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.croods.cross.core.controller.IFlyWebViewImpl;
import com.iflytek.uaac.HTMLAddress;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.MServer;

/** A cip page's "FileUploadPlugin" (registered by CIPApplication) uploads a picture to the UCCP server of uaac.page and gets its address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class FileUploadPluginTest {

    private static MServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MServer.start(0);
        // The root URL with a trailing slash; HTMLAddress reads it after the reset below.
        System.setProperty("uaac.page", "http://127.0.0.1:" + server.getPort() + "/");
        HTMLAddress.instance = null; // 同一 JVM 中先前的测试留下的地址
    }

    @AfterClass
    public static void stopServer() {
        // Cleared again so that a later class in the same JVM does not start with this server's
        // address.
        HTMLAddress.instance = null;
        server.stop();
    }

    @Test
    public void pictureIsUploadedAndItsAddressComesBackToThePage() throws Exception {
        // CommonWebActivity started as RootManager starts it
        String page = "file://" + RuntimeEnvironment.getApplication().getFilesDir() + "/cip/public/wcportal/0.0.1/page/my.html";
        // The page is passed in the "url" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class).putExtra("url", page);
        // setup runs create, start and resume, so the WebView and its bridge exist before the exec
        // call below.
        CommonWebActivity screen = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        // The activity's WebView is found under view id 100.
        WebView web = (WebView) screen.findViewById(100);
        File picture = new File(screen.getCacheDir(), "id.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }

        ((IFlyWebViewImpl.CrossBridge) shadowOf(web).getJavascriptInterface("CrossBridge"))
                .exec("FileUploadPlugin", "uploadImageRequest", "onUpload", "{\"path\":\"" + picture.getAbsolutePath() + "\"}");
        String answer = "";
        // Up to 500 rounds of 20 ms, about 10 seconds. answer starts empty, so the loop always
        // runs at least once and idles the looper before reading.
        for (int i = 0; i < 500 && !answer.startsWith("javascript:onUpload("); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            answer = shadowOf(web).getLastLoadedUrl();
        }
        // The callback script must contain the success text and a fileId.
        assertTrue(answer, answer.startsWith("javascript:onUpload(") && answer.contains("上传成功") && answer.contains("fileId"));
    }
}
