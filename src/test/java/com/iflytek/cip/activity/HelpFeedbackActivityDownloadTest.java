package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.iflytek.croods.cross.core.controller.IFlyWebViewImpl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;

/** The help page's "download": the file comes from the server into iFlytek_CIP, its progress goes to the page. */
@RunWith(RobolectricTestRunner.class)
public class HelpFeedbackActivityDownloadTest {

    private static final byte[] GUIDE = new byte[50000];

    private HttpServer server;
    private HelpFeedbackActivity screen;

    @Before
    public void setUp() throws IOException {
        Arrays.fill(GUIDE, (byte) 7);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (exchange.getRequestURI().getPath().equals("/files/guide.pdf")) {
                    exchange.sendResponseHeaders(200, GUIDE.length);
                    exchange.getResponseBody().write(GUIDE);
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            }
        });
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen = Robolectric.buildActivity(HelpFeedbackActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadSavesTheFileAndShowsItsProgress() throws Exception {
        download("guide.pdf", "7");
        File saved = new File(Environment.getExternalStorageDirectory(), "iFlytek_CIP/guide.pdf");
        String script = waitFor("下载完成，已保存至" + saved.getAbsolutePath());

        assertEquals(GUIDE.length, saved.length());
        assertTrue(script, script.startsWith("javascript: showProgress({"));
        assertTrue(script, script.contains("\"id\":\"7\"") && script.contains("\"progress\":\"100\""));
    }

    @Test
    public void failedDownloadTellsThePage() throws Exception {
        download("missing.pdf", "8");
        File saved = new File(Environment.getExternalStorageDirectory(), "iFlytek_CIP/missing.pdf");
        String script = waitFor(null);

        assertEquals("javascript: downloadFail('8')", script);
        assertFalse(saved.exists());
    }

    /** What the page's script does for a download link. */
    private void download(String fileName, String id) {
        WebView webView = (WebView) screen.findViewById(100);
        IFlyWebViewImpl.CrossBridge bridge = (IFlyWebViewImpl.CrossBridge)
                Shadows.shadowOf(webView).getJavascriptInterface("CrossBridge");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + fileName;
        bridge.exec("WriteFeedbackPlugin", "download", "onDownload",
                "{\"params\":{\"downloadUrl\":\"" + url + "\",\"fileName\":\"" + fileName + "\",\"id\":\"" + id + "\"}}");
    }

    /** The download runs on the manager's threads; its reports reach the screen on the main thread. */
    private String waitFor(String toast) throws InterruptedException {
        WebView webView = (WebView) screen.findViewById(100);
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            String script = Shadows.shadowOf(webView).getLastLoadedUrl();
            if (toast == null ? script != null && script.contains("downloadFail")
                    : toast.equals(ShadowToast.getTextOfLatestToast())) {
                return script;
            }
            Thread.sleep(25);
        }
        return Shadows.shadowOf(webView).getLastLoadedUrl();
    }
}
