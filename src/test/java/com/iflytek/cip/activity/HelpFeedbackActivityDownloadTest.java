/*
 * Runs HelpFeedbackActivity against the server with external storage reported as mounted.
 * WriteFeedbackPlugin actions are sent through the CrossBridge as the page's script would send
 * them. The download tests pass a URL, file name and id to the download action, then poll the main
 * looper with real sleeps while the transfer runs on other threads. Success shows as the
 * completion toast plus a showProgress script; failure shows as a downloadFail script and no saved
 * file. The feedback test routes the title choice through SelectTitleActivity, submits the form,
 * and waits for the success toast and a getBack call.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.iflytek.cip.application.CIPApplication;
import com.iflytek.croods.cross.core.controller.IFlyWebViewImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The help page: a help file the server lists downloads into iFlytek_CIP with its progress shown on the page;
 * feedback with the title chosen on the title screen goes to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class HelpFeedbackActivityDownloadTest extends WithServer {

    private HelpFeedbackActivity screen;
    private WebView webView;

    @Before
    public void setUp() {
        // Storage is reported mounted before the activity is built, because the download writes
        // under the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen = Robolectric.buildActivity(HelpFeedbackActivity.class).setup().get();
        // The web view is looked up by the fixed id 100.
        webView = (WebView) screen.findViewById(100);
    }

    @Test
    public void downloadSavesTheFileAndShowsItsProgress() throws Exception {
        LoginActivityTest.idle();
        assertTrue(InformationListActivityTest.pageOf(webView).exists());
        // 页面列出服务端的帮助文档
        JSONObject file = InformationListActivityTest.request(webView, "bf5c1ad4f4a04c7e9b4d86b0b3e0a2c6", "{}")
                .getJSONArray("data").getJSONObject(0);
        // The first entry of data supplies the URL, name and id that the page would pass for that
        // link.
        download(file.getString("downloadUrl"), file.getString("fileName"), file.getString("id"));
        File saved = new File(Environment.getExternalStorageDirectory(), "iFlytek_CIP/" + file.getString("fileName"));
        // Success is detected by the toast that names the absolute save path. The script returned
        // is the last URL the page loaded at that moment.
        String script = waitFor("下载完成，已保存至" + saved.getAbsolutePath());

        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("一、注册登录"));
        assertTrue(script, script.startsWith("javascript: showProgress({"));
        // The last progress report must carry this file's id and reach 100.
        assertTrue(script, script.contains("\"id\":\"" + file.getString("id") + "\"") && script.contains("\"progress\":\"100\""));
    }

    @Test
    public void failedDownloadTellsThePage() throws Exception {
        // The test expects this path to fail, and afterwards no file may be left under the
        // download folder.
        download(System.getProperty("cip.server") + "/files/missing", "missing.pdf", "8");
        File saved = new File(Environment.getExternalStorageDirectory(), "iFlytek_CIP/missing.pdf");
        // With null, waitFor watches for a downloadFail script instead of a toast.
        String script = waitFor(null);

        // The failure callback carries only the id, quoted as a JavaScript string.
        assertEquals("javascript: downloadFail('8')", script);
        assertFalse(saved.exists());
    }

    @Test
    public void feedbackWithTheChosenTitleReachesTheServer() throws Exception {
        // titleList is a JSON array held in a string, escaped twice. The action must open
        // SelectTitleActivity for result, which the next lines check.
        bridge().exec("WriteFeedbackPlugin", "HelpSelectTitle", "crossCallback1", "{\"params\":{\"titleName\":\"咨询\","
                + "\"titleList\":\"[{\\\"dataKey\\\":\\\"1\\\",\\\"dataValue\\\":\\\"咨询\\\"},{\\\"dataKey\\\":\\\"3\\\",\\\"dataValue\\\":\\\"建议\\\"}]\"}}");
        ShadowActivity.IntentForResult select = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SelectTitleActivity.class.getName(), select.intent.getComponent().getClassName());
        // The title chosen on the selection screen comes back in the title extra. The screen
        // passes it to the page through a getTitle call.
        Shadows.shadowOf(screen).receiveResult(select.intent, Activity.RESULT_OK, new Intent().putExtra("title", "建议"));
        LoginActivityTest.idle();
        assertEquals("javascript: getTitle(\"建议\")", Shadows.shadowOf(webView).getLastLoadedUrl());

        bridge().exec("WriteFeedbackPlugin", "SubmitForm", "crossCallback2", "{\"params\":{\"title\":\"建议\","
                + "\"questionContent\":\"希望增加公交查询\",\"createUserName\":\"张三\",\"createUserPhoto\":\"13800000000\","
                + "\"portalTerminal\":\"Android\",\"url\":\"[]\"}}");
        // The loop idles up to 500 passes until the success toast shows, then checks that the page
        // was sent getBack.
        for (int i = 0; i < 500 && !"反馈成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            LoginActivityTest.idle();
        }
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript: getBack()", Shadows.shadowOf(webView).getLastLoadedUrl());
    }

    private IFlyWebViewImpl.CrossBridge bridge() {
        return InformationListActivityTest.bridge(webView);
    }

    /** What the page's script does for a download link. */
    private void download(String url, String fileName, String id) {
        // The values are joined into the JSON by plain concatenation, so they must not contain
        // quotes or backslashes.
        bridge().exec("WriteFeedbackPlugin", "download", "onDownload",
                "{\"params\":{\"downloadUrl\":\"" + url + "\",\"fileName\":\"" + fileName + "\",\"id\":\"" + id + "\"}}");
    }

    /** The download runs on the manager's threads; its reports reach the screen on the main thread. */
    private String waitFor(String toast) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds, run before it gives up.
        for (int i = 0; i < 200; i++) {
            // Idling the main looper runs the reports the download threads have posted; the sleep
            // below gives those threads time to post more.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            String script = Shadows.shadowOf(webView).getLastLoadedUrl();
            // A null toast means waiting for failure, where any loaded script containing
            // downloadFail ends the wait. Otherwise the latest toast must equal the expected text.
            if (toast == null ? script != null && script.contains("downloadFail")
                    : toast.equals(ShadowToast.getTextOfLatestToast())) {
                return script;
            }
            Thread.sleep(25);
        }
        // On timeout the last loaded URL is still returned, so the caller's assertions show what
        // the page last received.
        return Shadows.shadowOf(webView).getLastLoadedUrl();
    }
}
