/*
 * Robolectric tests of the home tab's routing. Each test calls CIPRoutePlugin's action through the
 * home fragment's CrossBridge with type 1 and a jump URL. It then inspects which activity
 * HomeActivity starts, including a detour through LoginActivity when the route needs a signed-in
 * account.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.iflytek.cip.application.CIPApplication;
import com.iflytek.croods.cross.core.controller.IFlyWebViewImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** A page's route (CIPRoutePlugin "action", type 1) from the home tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class HomeActivityRouteTest extends WithServer {

    /**
     * The jumpUrl is put into the JSON without escaping, so callers pass an already
     * percent-encoded value with no quotes. idle() afterwards lets the bridge's posted work run.
     */
    private static void route(HomeActivity home, String jumpUrl) {
        IFlyWebViewImpl.CrossBridge bridge = (IFlyWebViewImpl.CrossBridge) shadowOf(HomeActivityTest.webViewOf(
                home.getSupportFragmentManager().findFragmentByTag("home").getView())).getJavascriptInterface("CrossBridge");
        bridge.exec("CIPRoutePlugin", "action", "cb1", "{\"type\":\"1\",\"jumpUrl\":\"" + jumpUrl + "\"}");
        LoginActivityTest.idle();
    }

    @Test
    public void routeThatNeedsTheAccountLogsInFirstThenGoesOn() {
        LoginActivityTest.register("13800000151", "abc123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        route(home, "HallWeb");
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(100, login.requestCode);

        LoginActivity screen = LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get(), "13800000151", "abc123");
        // The login screen's own result code and intent are fed into home's onActivityResult, as
        // the framework would do when the screen finishes.
        shadowOf(home).receiveResult(login.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Intent hall = shadowOf(home).getNextStartedActivity();
        assertEquals(HallWebActivity.class.getName(), hall.getComponent().getClassName());
        Robolectric.buildActivity(HallWebActivity.class, hall).setup();
    }

    @Test
    public void bannerDetailOpensTheDetailWithComments() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // extra_url arrives percent-encoded, and the detail screen must receive it decoded in
        // appLinkUrl.
        route(home, "BannerDetail?extra_url=http%3A%2F%2F127.0.0.1%2Fnews.html&title=banner");
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(InfoWithCommentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news.html", detail.getStringExtra("appLinkUrl"));
    }

    @Test
    public void serviceOfADistPageOpensSignedOut() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        route(home, "Cross?extra_url=http%3A%2F%2F127.0.0.1%2Fapp%2Fdist%2Findex.html");
        CrossActivity cross = Robolectric.buildActivity(CrossActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        WebView page = HomeActivityTest.webViewOf(cross.findViewById(android.R.id.content));
        // No account is logged in during this test, so the page URL gets uccpUserId appended with
        // an empty value.
        assertEquals("http://127.0.0.1/app/dist/index.html?uccpUserId=", shadowOf(page).getLastLoadedUrl());
    }
}
