/*
 * Opens the news detail screen on a bundled asset page and tells it which item is being read
 * through the InfoWithCommentDetailPlugin input action. It then types a comment and taps send
 * while no user is logged in. Send starts the login screen for result. After logging in there and
 * delivering the result code back, the test idles until the page receives a javascript:newComment(
 * call containing the typed text.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.croods.cross.core.controller.IFlyWebViewImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Commenting on a news page: a logged-out user logs in first, then the comment is posted and shown on the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class InfoWithCommentDetailActivityTest extends WithServer {

    @Test
    public void commentOfALoggedOutUserIsPostedAfterLogin() {
        LoginActivityTest.register("13800001101", "abc123");
        Intent intent = new Intent().putExtra("appLinkUrl", "file:///android_asset/news.html").putExtra("title", "新闻");
        InfoWithCommentDetailActivity page = Robolectric.buildActivity(InfoWithCommentDetailActivity.class, intent).setup().get();
        // The web view is the first child of the R.id.web_view container, not the container
        // itself.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.web_view)).getChildAt(0);
        ((IFlyWebViewImpl.CrossBridge) shadowOf(web).getJavascriptInterface("CrossBridge"))
                .exec("InfoWithCommentDetailPlugin", "input", "onInput", "{\"params\":{\"id\":\"news-1\",\"majorType\":\"1\"}}");
        // The idle lets the input action finish, so the screen knows item news-1 of type 1 before
        // the comment is sent.
        LoginActivityTest.idle();

        ((EditText) page.findViewById(R.id.et_comment_send)).setText("写得好");
        page.findViewById(R.id.btn_send).performClick();
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        LoginActivity screen = LoginActivityTest.login(
                Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get(), "13800001101", "abc123");
        // Only the result code is handed back, with a null data intent, and the comment is still
        // expected to be posted.
        shadowOf(page).receiveResult(login.intent, shadowOf(screen).getResultCode(), null);

        // The wait ends at the first newComment script, or after 500 rounds of about 20 ms each.
        for (int i = 0; i < 500 && !shadowOf(web).getLastLoadedUrl().startsWith("javascript:newComment("); i++) {
            LoginActivityTest.idle();
        }
        String script = shadowOf(web).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:newComment(") && script.contains("\"comment\":\"写得好\""));
    }
}
