/*
 * Robolectric tests of the plugins the home page's WebView uses. They cover the web resource cache
 * backed by a local HttpServer, the recording plugin's permission round trip, and links to other
 * apps that answer through onActivityResult. Every test finds the home fragment's WebView and
 * calls either its WebViewClient or the CrossBridge interface directly.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.iflytek.cip.application.CIPApplication;
import com.iflytek.croods.cross.core.controller.IFlyWebViewImpl;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The plugins that res/xml/config.xml lists answer the cip app's pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class HomePagePluginsTest extends WithServer {

    @Test
    public void webCacheKeepsMarkedResourcesAndAliPayAsksForTheApp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back with getAddress().getPort().
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", ex -> {
            // The declared length of 8 is the byte count of "var v=1;".
            ex.sendResponseHeaders(200, 8);
            ex.getResponseBody().write("var v=1;".getBytes());
            ex.close();
        });
        web.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WebView page = HomeActivityTest.webViewOf(home.getSupportFragmentManager().findFragmentByTag("home").getView());
        try {
            // crosscache=1 marks the resource for caching. The assertion below expects lib-0a1b.js
            // to be stored under croods_cross as 0a1b.js, named after the part following the last
            // hyphen.
            String url = "http://127.0.0.1:" + web.getAddress().getPort() + "/js/lib-0a1b.js?crosscache=1";
            WebResourceResponse js = shadowOf(page).getWebViewClient().shouldInterceptRequest(page, url);
            assertEquals("var v=1;", new Scanner(js.getData()).nextLine());
            assertTrue(new File(home.getFilesDir(), "croods_cross/0a1b.js").isFile());
            // 文件名不带散列、查询串带转义字符的资源
            String encoded = "http://127.0.0.1:" + web.getAddress().getPort() + "/js/app.js?crosscache=1&city=%E5%90%88%E8%82%A5";
            WebResourceResponse app = shadowOf(page).getWebViewClient().shouldInterceptRequest(page, encoded);
            assertEquals("var v=1;", new Scanner(app.getData()).nextLine());
        } finally {
            // stop(0) in finally shuts the server down at once, even when an assertion fails.
            web.stop(0);
        }

        ((IFlyWebViewImpl.CrossBridge) shadowOf(page).getJavascriptInterface("CrossBridge"))
                .exec("UccpWebInsidePlugin", "onAliPay", "cb1", "{\"alipayUrl\":\"alipays://platformapi/startapp\"}");
        // The onAliPay call above passes a link whose scheme nothing in the test environment can
        // open, so the plugin must show its install prompt.
        assertEquals("请先安装支付宝!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webCacheDiscardsADownloadThatBrokeOff() throws Exception {
        // A one-element array lets the handler lambda count calls, since a captured local must be
        // effectively final.
        int[] calls = {0};
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", ex -> {
            // Length 0 means a chunked response. On the first call, "var " is flushed and then the
            // handler throws, so the client reads a stream that ends early.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write("var ".getBytes());
            ex.getResponseBody().flush();
            if (calls[0]++ == 0) {
                throw new IllegalStateException("the server fails halfway: the connection drops");
            }
            ex.getResponseBody().write("v=1;".getBytes());
            ex.close();
        });
        web.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WebView page = HomeActivityTest.webViewOf(home.getSupportFragmentManager().findFragmentByTag("home").getView());
        try {
            String url = "http://127.0.0.1:" + web.getAddress().getPort() + "/js/lib-5c6d.js?crosscache=1";
            // The broken download yields null, which leaves the request to the WebView. The second
            // request must fetch the whole body again rather than serve the partial bytes.
            assertNull(shadowOf(page).getWebViewClient().shouldInterceptRequest(page, url));
            WebResourceResponse js = shadowOf(page).getWebViewClient().shouldInterceptRequest(page, url);
            assertEquals("var v=1;", new Scanner(js.getData()).nextLine());
        } finally {
            web.stop(0);
        }
    }

    @Test
    public void recordingAsksForTheMicrophone() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WebView page = HomeActivityTest.webViewOf(home.getSupportFragmentManager().findFragmentByTag("home").getView());
        IFlyWebViewImpl.CrossBridge bridge = (IFlyWebViewImpl.CrossBridge) shadowOf(page).getJavascriptInterface("CrossBridge");

        // startRecord first asks for RECORD_AUDIO; answerPermission then plays the system dialog's
        // reply.
        bridge.exec("AudioPlugin", "startRecord", "onStart", "{}");
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        answerPermission(home, PackageManager.PERMISSION_DENIED);
        // The denied answer reaches the page's callback as error code 60001 with a message; the
        // granted answer below reports 10000 with empty text.
        assertEquals("javascript:onStart(null,60001,\"没有录音权限\",false);", shadowOf(page).getLastLoadedUrl());

        bridge.exec("AudioPlugin", "startRecord", "onStart", "{}");
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        answerPermission(home, PackageManager.PERMISSION_GRANTED);
        assertEquals("javascript:onStart(null,10000,\"\",false);", shadowOf(page).getLastLoadedUrl());
        bridge.exec("AudioPlugin", "stopRecord", "onStop", "{}");
        String answer = shadowOf(page).getLastLoadedUrl();
        // stopRecord answers with a filePath ending in .aac. The JSON escapes slashes as \/, so
        // they are undone before checking that the file exists.
        assertTrue(answer, answer.matches("javascript:onStop\\(\\{\"filePath\":\".*\\.aac\"},10000,\"\",false\\);"));
        assertTrue(answer, new File(answer.replaceAll(".*\"filePath\":\"(.*?)\".*", "$1").replace("\\/", "/")).isFile());
    }

    @Test
    public void hookLinkSurvivesAnOtherAppThatAnswersWithoutData() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WebView page = HomeActivityTest.webViewOf(home.getSupportFragmentManager().findFragmentByTag("home").getView());

        // A custom-scheme link returns true, meaning the WebView does not load it itself; the link
        // is opened for a result with the URL as the intent's data.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "otherapp://sign/hook"));
        Intent other = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("otherapp://sign/hook", other.getDataString());
        // A result with null data must be ignored without closing home.
        shadowOf(home).receiveResult(other, Activity.RESULT_OK, null);
        assertFalse(home.isFinishing());
    }

    @Test
    public void hookLinkHandsTheOtherAppsAnswerToThePageAsValues() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WebView page = HomeActivityTest.webViewOf(home.getSupportFragmentManager().findFragmentByTag("home").getView());

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "otherapp://sign/hook");
        Intent other = shadowOf(home).getNextStartedActivityForResult().intent;
        // arguments already holding JSON is placed into the call unchanged, while plain text is
        // quoted: "已取消" becomes onSigned("已取消").
        shadowOf(home).receiveResult(other, Activity.RESULT_OK, new Intent().putExtra("callback", "onSigned").putExtra("arguments", "{\"ok\":true}"));
        assertEquals("javascript:onSigned({\"ok\":true});", shadowOf(page).getLastLoadedUrl());

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "otherapp://sign/hook");
        other = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(other, Activity.RESULT_OK, new Intent().putExtra("callback", "onSigned").putExtra("arguments", "已取消"));
        assertEquals("javascript:onSigned(\"已取消\");", shadowOf(page).getLastLoadedUrl());
    }

    /** The system's permission dialog answers the screen's request (the user allows or refuses). */
    private static void answerPermission(HomeActivity home, int result) {
        // Robolectric runs a permission request as an activity started for a result. The reply
        // carries back the requested names and one result code per name.
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }
}
