/*
 * Follows an information list into its detail page through the same bridge calls the pages make.
 * The static helpers are also used by other tests. bridge finds the CrossBridge interface. pageOf
 * turns the loaded URL into a file path once the application has unpacked its HTML. request sends
 * a RoutePlugin request and unwraps the server's answer from the callback script. The test lists
 * the items of one kind, resolves an item's address against the list page, routes it to the detail
 * screen, and reads the item back with no comments.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.iflytek.cip.application.CIPApplication;
import com.iflytek.croods.cross.core.controller.IFlyWebViewImpl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** 资讯列表：按类别列出服务端的资讯，点开一条由资讯详情界面打开它的页面。 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class InformationListActivityTest extends WithServer {

    static IFlyWebViewImpl.CrossBridge bridge(WebView web) {
        return (IFlyWebViewImpl.CrossBridge) shadowOf(web).getJavascriptInterface("CrossBridge");
    }

    /** The page the screen loaded, from the files the app unpacked. */
    static File pageOf(WebView web) {
        ((CIPApplication) RuntimeEnvironment.getApplication()).initHTML(new Handler(Looper.getMainLooper()));
        return new File(Uri.parse(shadowOf(web).getLastLoadedUrl()).getPath());
    }

    /** What a page's Cross.exec('RoutePlugin', 'request', {m, p}, cb) gets: the server's {flag, data, errCode, errMsg}. */
    static JSONObject request(WebView web, String method, String params) throws Exception {
        // The callback name is cb plus the method id, so each method has its own script prefix to
        // wait for: method ABC is answered by javascript:cbABC(.
        String start = "javascript:cb" + method + "(";
        bridge(web).exec("RoutePlugin", "request", "cb" + method, "{\"m\":\"" + method + "\",\"p\":" + params + "}");
        for (int i = 0; i < 500 && !shadowOf(web).getLastLoadedUrl().startsWith(start); i++) {
            LoginActivityTest.idle();
        }
        String script = shadowOf(web).getLastLoadedUrl();
        assertTrue(script, script.startsWith(start));
        // The callback's first argument is an object whose result field is a string of JSON, so it
        // is parsed a second time to give {flag, data, errCode, errMsg}. nextValue reads only that
        // first value, so the arguments after it and the closing ");" are ignored.
        return new JSONObject(((JSONObject) new JSONTokener(script.substring(start.length())).nextValue()).getString("result"));
    }

    @Test
    public void listsTheInformationOfItsKindAndOpensAnItemByItsAddress() throws Exception {
        // RootManager 打开 "InformationList?params=政策"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationListActivity.class).putExtra("params", "政策");
        InformationListActivity screen = Robolectric.buildActivity(InformationListActivity.class, intent).setup().get();
        WebView web = (WebView) screen.findViewById(100);
        // The idle lets the screen load its page before the URL is read.
        LoginActivityTest.idle();
        String pageUrl = shadowOf(web).getLastLoadedUrl();
        assertTrue(pageUrl, pageUrl.endsWith("page/list-common.html") && pageOf(web).exists());

        bridge(web).exec("InformationPlugin", "getTitle", "crossCallback1", "{}");
        // getTitle answers with the params extra as the callback's first argument.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:crossCallback1(\"政策\","));
        JSONArray list = request(web, "b38b8c3d7fc22f6be40f986cf73fd617",
                "{\"infoType\":\"政策\",\"currentPageNo\":\"1\",\"pageSize\":\"20\"}").getJSONArray("data");
        assertEquals(1, list.length());
        JSONObject item = list.getJSONObject(0);
        assertEquals("灵活就业人员社保补贴申领办法", item.getString("title"));

        String appLinkUrl = pageUrl.substring(0, pageUrl.lastIndexOf('/') + 1) + item.getString("appLinkUrl");
        // A type 1 route to InfoWithCommentDetail passes params as extras of the screen it starts,
        // and the next assertions read those extras.
        bridge(web).exec("CIPRoutePlugin", "action", "crossCallback2", "{\"type\":\"1\",\"jumpUrl\":\"InfoWithCommentDetail\","
                + "\"params\":{\"appLinkUrl\":\"" + appLinkUrl + "\",\"title\":\"" + item.getString("title") + "\"}}");
        LoginActivityTest.idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(InfoWithCommentDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(appLinkUrl, next.getStringExtra("appLinkUrl"));

        // 资讯详情界面打开该地址的页面，页面取资讯及其评论
        InfoWithCommentDetailActivity detail = Robolectric.buildActivity(InfoWithCommentDetailActivity.class, next).setup().get();
        WebView detailWeb = (WebView) detail.findViewById(100);
        // The idle lets the detail screen load the page at that address before its file is
        // checked.
        LoginActivityTest.idle();
        assertTrue(pageOf(detailWeb).exists());
        // The detail id is the id query parameter of the item's address.
        JSONObject info = request(detailWeb, "251e50283e11a71e978ee3fc91499915",
                "{\"id\":\"" + Uri.parse(appLinkUrl).getQueryParameter("id") + "\"}").getJSONObject("data");
        assertEquals(item.getString("title"), info.getString("title"));
        assertEquals(0, info.getJSONArray("comments").length());
    }
}
