package com.iflytek.uaac.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.cip.application.CIPApplication;
import com.iflytek.mobilex.hybrid.base.WebTestActivity;
import com.iflytek.uaac.HTMLAddress;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.MServer;

/** A page's "FileUploadPlugin" (registered by CIPApplication) uploads a picture to the UCCP server and gets its address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class FileUploadPluginTest {

    private static MServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        HTMLAddress.instance = null;
        server.stop();
    }

    @Test
    public void pictureIsUploadedAndItsAddressComesBackToThePage() throws Exception {
        HTMLAddress.getInstance().initHTMLAddress("http://127.0.0.1:" + server.getPort() + "/", HTMLAddress.LOGIN_SELECT);
        WebTestActivity screen = WebTestActivity.start(WebTestActivity.class);
        File picture = new File(screen.getCacheDir(), "id.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }

        screen.exec("FileUploadPlugin", "uploadImageRequest", "onUpload", "{\"path\":\"" + picture.getAbsolutePath() + "\"}");
        String answer = "";
        for (int i = 0; i < 500 && !answer.startsWith("javascript:onUpload("); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            answer = screen.lastScript();
        }
        assertTrue(answer, answer.startsWith("javascript:onUpload(") && answer.contains("上传成功") && answer.contains("fileId"));
    }
}
