/*
 * Drives the my-comments screen through myCommentsPlugin calls made the way its page makes them.
 * The first test registers and logs in, asks to reply, sends the typed text and waits for the
 * success toast. It then has the page fetch its comment list through SubmitForm with isAuth true
 * and finds the reply next to its news title. The second test, logged out, sees send open the
 * login screen. A SubmitForm with isAuth false still answers its callback with a list.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowToast;

/** My comments page: a reply goes to the server and the page lists the user's comments; the page's own requests answer its callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class MyCommentsActivityTest extends WithServer {

    /** What the page's script does: window.CrossBridge.exec(plugin, action, callbackId, argsJson). */
    private static WebView exec(MyCommentsActivity screen, String action, String callbackId, String args) {
        // exec idles once after the call, and callers that wait for a server answer keep idling
        // themselves.
        WebView web = (WebView) screen.findViewById(100);
        ((IFlyWebViewImpl.CrossBridge) shadowOf(web).getJavascriptInterface("CrossBridge"))
                .exec("myCommentsPlugin", action, callbackId, args);
        LoginActivityTest.idle();
        return web;
    }

    @Test
    public void replyIsSentToTheServerAndListedOnThePage() throws Exception {
        LoginActivityTest.register("13800000401", "abc123");
        LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000401", "abc123");
        MyCommentsActivity screen = Robolectric.buildActivity(MyCommentsActivity.class).setup().get();
        LoginActivityTest.idle();
        assertTrue(InformationListActivityTest.pageOf((WebView) screen.findViewById(100)).exists());

        // The reply action, with an empty id and name, prepares a reply on majorId 1 of type 1,
        // and the input's hint changes to show it.
        exec(screen, "reply", "onReply", "{\"params\":{\"id\":\"\",\"name\":\"\",\"majorId\":\"1\",\"majorType\":\"1\"}}");
        EditText input = (EditText) screen.findViewById(R.id.et_comment_send);
        assertEquals("回复用户的评论", input.getHint().toString());
        input.setText("说得好");
        screen.findViewById(R.id.btn_send).performClick();
        // The wait is for the 发送成功 toast in particular, since other toasts may appear first.
        for (int i = 0; i < 500 && !"发送成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            LoginActivityTest.idle();
        }

        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // A successful send empties the input.
        assertEquals("", input.getText().toString());

        // 页面重新加载后列出我的评论：submitForm('75dc…', {currentPageNo, pageSize})
        WebView web = exec(screen, "SubmitForm", "crossCallback1",
                "{\"requestCode\":\"75dc9848be10ea0c03977a5d0748f514\",\"isAuth\":\"true\",\"params\":{\"currentPageNo\":\"1\",\"pageSize\":\"20\"}}");
        // Waits up to 500 rounds for the page callback that carries the list.
        for (int i = 0; i < 500 && !shadowOf(web).getLastLoadedUrl().startsWith("javascript:crossCallback1("); i++) {
            LoginActivityTest.idle();
        }
        String script = shadowOf(web).getLastLoadedUrl();
        // The reply made on majorId 1 must be listed together with the title of that item.
        assertTrue(script, script.contains("\"comment\":\"说得好\"") && script.contains("\"majorTitle\":\"新余市政务服务中心延长周末办理时间\""));
    }

    @Test
    public void sendingWithoutLoginOpensLoginAndPageRequestsAnswerTheirCallback() {
        MyCommentsActivity screen = Robolectric.buildActivity(MyCommentsActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_comment_send)).setText("说得好");
        screen.findViewById(R.id.btn_send).performClick();
        // With no one logged in, the tap starts the login screen instead of posting.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // With isAuth false, the request is expected to be answered while no one is logged in.
        WebView web = exec(screen, "SubmitForm", "crossCallback1",
                "{\"requestCode\":\"04957090137b427fba244b475a95d88d\",\"isAuth\":\"false\",\"params\":{\"pcode\":\"\"}}");
        for (int i = 0; i < 500 && !shadowOf(web).getLastLoadedUrl().startsWith("javascript:crossCallback1("); i++) {
            LoginActivityTest.idle();
        }
        String script = shadowOf(web).getLastLoadedUrl();
        // Here the callback's first argument is an array, and the answer contains the district
        // name 渝水区.
        assertTrue(script, script.startsWith("javascript:crossCallback1([") && script.contains("渝水区"));
    }
}
