/*
 * Checks which page URLs the user-centre screens load and what their bridge plugins do.
 * Robolectric's WebView records loadUrl calls without fetching, and no server is started here, so
 * BASE only has to appear as the prefix of each expected URL. Before each test, uaac.page is set
 * to BASE and the cached HTMLAddress is cleared, so every screen builds its URL from BASE.
 */
package com.iflytek.uaac.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.iflytek.croods.cross.core.controller.IFlyWebViewImpl;
import com.iflytek.uaac.HTMLAddress;
import com.iflytek.uaac.activity.PersonalActivity;
import com.iflytek.uaac.activity.UccpActivity;
import com.iflytek.uaac.activity.UccpLoginActivity;
import com.iflytek.uaac.application.UaacApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * User centre: the login page comes from the page server; a person's login opens the personal home page with its token;
 * UccpActivity builds its page from the same server, and neither screen changes the other's page; the page's StoragePlugin keeps lists and objects as the page gave them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UaacApplication.class)
public class UccpWebPluginTest {

    private static final String BASE = "http://127.0.0.1:9/";

    @Before
    public void pageServer() { // 每个测试如同新启动的应用进程
        System.setProperty("uaac.page", BASE);
        // Without this, an address cached by an earlier test would be used instead of BASE.
        HTMLAddress.instance = null;
    }

    private static String lastUrl(android.app.Activity screen) {
        return shadowOf((WebView) screen.findViewById(100)).getLastLoadedUrl();
    }

    /**
     * Every call uses the callback name "cb". The URL is read right after exec without idling the
     * looper, so it shows only an answer loaded during the call itself.
     */
    private static String exec(android.app.Activity screen, String plugin, String action, String args) {
        ((IFlyWebViewImpl.CrossBridge) shadowOf((WebView) screen.findViewById(100)).getJavascriptInterface("CrossBridge"))
                .exec(plugin, action, "cb", args);
        return lastUrl(screen);
    }

    @Test
    public void personLoginOpensThePersonalHomePage() {
        UccpLoginActivity login = Robolectric.buildActivity(UccpLoginActivity.class).setup().get();
        assertEquals(BASE + "uccp-user/resources/appSystem/login/login-select.html?type=app", lastUrl(login));

        WebView web = (WebView) login.findViewById(100);
        ((IFlyWebViewImpl.CrossBridge) shadowOf(web).getJavascriptInterface("CrossBridge"))
                .exec("UccpWebPlugin", "personLogin", "onLogin", "{\"token\":\"tk-1\"}");
        // The token from the page is stored under "token" in the "cross_prefers" preferences.
        assertEquals("tk-1", login.getSharedPreferences("cross_prefers", Context.MODE_PRIVATE).getString("token", ""));
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), open.getComponent().getClassName());

        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, open).setup().get();
        // The personal page gets the same token as a query parameter after type=app.
        assertEquals(BASE + "uccp-user/resources/appSystem/personal/homeIndex.html?type=app&token=tk-1", lastUrl(personal));

        ((IFlyWebViewImpl.CrossBridge) shadowOf((WebView) personal.findViewById(100)).getJavascriptInterface("CrossBridge"))
                .exec("UccpWebPlugin", "onBack", "onBack", "{}");
        // The page's onBack action must finish the screen.
        assertTrue(personal.isFinishing());
    }

    @Test
    public void uccpScreenAndLoginScreenEachOpenTheirOwnPageInEitherOrder() {
        UccpLoginActivity login = Robolectric.buildActivity(UccpLoginActivity.class).setup().get();
        exec(login, "UccpWebPlugin", "personLogin", "{\"token\":\"tk-2\"}");
        Robolectric.buildActivity(PersonalActivity.class, shadowOf(login).getNextStartedActivity()).setup();

        UccpActivity screen = Robolectric.buildActivity(UccpActivity.class).setup().get();
        // After a login with tk-2, UccpActivity opens the personal page with that token. A login
        // screen started afterwards still opens login-select, so neither screen's page replaced
        // the other's.
        assertEquals(BASE + "uccp-user/resources/appSystem/personal/homeIndex.html?type=app&token=tk-2", lastUrl(screen));
        assertEquals(BASE + "uccp-user/resources/appSystem/login/login-select.html?type=app",
                lastUrl(Robolectric.buildActivity(UccpLoginActivity.class).setup().get()));
    }

    @Test
    public void storageKeepsTheListAndObjectThePageGave() {
        UccpLoginActivity login = Robolectric.buildActivity(UccpLoginActivity.class).setup().get();
        exec(login, "StoragePlugin", "add", "{\"ids\":[1,\"a\"],\"user\":{\"name\":\"张三\"}}");
        // get returns each stored value as a JSON string: the array [1,"a"] comes back as the
        // string "[1,\"a\"]", and the object likewise. The values are followed by 10000, an empty
        // string and false.
        assertEquals("javascript:cb({\"ids\":\"[1,\\\"a\\\"]\",\"user\":\"{\\\"name\\\":\\\"张三\\\"}\"},10000,\"\",false);",
                exec(login, "StoragePlugin", "get", "{\"key\":\"ids,user\"}"));
    }
}
