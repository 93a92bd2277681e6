/*
 * Opens SystemMsgDetailActivity with a notice as its msgSysContent extra and checks that the web
 * view loaded page/system-notice.html with the notice's mid as its id. It then calls the page
 * bridge's systemNoticePlugin detail action and expects a javascript: callback carrying the
 * notice's title.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.MsgSysContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 系统通知详情：页面 system-notice.html?id= 从界面取到所点的通知。 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class SystemMsgDetailActivityTest {

    @Test
    public void pageShowsTheTappedNotice() {
        // 通知列表（SearchSystemMsgActivity、SystemMsgFragment）点击一条时的 intent
        MsgSysContent notice = new MsgSysContent();
        notice.setMid("1");
        notice.setTitle("系统升级通知");
        notice.setContent("城市令将于本周六凌晨进行系统升级。");
        notice.setExtend("{\"resource\":\"\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemMsgDetailActivity.class).putExtra("msgSysContent", notice);
        SystemMsgDetailActivity screen = Robolectric.buildActivity(SystemMsgDetailActivity.class, intent).setup().get();
        WebView web = (WebView) screen.findViewById(100);
        LoginActivityTest.idle();
        // The mid "1" set above becomes the id query, so the loaded address ends in "?id=1".
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("page/system-notice.html?id=1"));
        assertTrue(InformationListActivityTest.pageOf(web).exists());

        // crossCallback1 is the callback name the page passes. The reply is delivered by loading
        // javascript:crossCallback1(...) into the web view, which is why the last loaded URL is
        // read after idling.
        InformationListActivityTest.bridge(web).exec("systemNoticePlugin", "detail", "crossCallback1", "{}");
        LoginActivityTest.idle();
        String script = shadowOf(web).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:crossCallback1({\"msg\":") && script.contains("系统升级通知"));
    }
}
