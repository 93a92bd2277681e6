/*
 * Registers an account through LoginActivityTest.register and has a test page call
 * UserPlugin.isLogin while logged out. It completes the LoginActivity that this call starts, using
 * the LoginActivityTest.login helper, then passes the result back to the page and asks again.
 */
package com.iflytek.cip.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.cip.activity.LoginActivity;
import com.iflytek.cip.activity.LoginActivityTest;
import com.iflytek.cip.activity.WithServer;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.mobilex.hybrid.base.WebTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import server.MServer;

/** A page asks UserPlugin whether the user is logged in: if not, the login screen opens and the page reloads after it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class UserPluginTest extends WithServer {

    @Test
    public void isLoginOpensTheLoginScreenThenAnswersTheUser() {
        // The account must exist before the login screen submits these credentials.
        LoginActivityTest.register("13800000201", "abc123");
        WebTestActivity page = WebTestActivity.start(WebTestActivity.class);

        page.exec("UserPlugin", "isLogin", "onUser", "{}");
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The plugin starts LoginActivity with request code 100, and the result below is delivered
        // for the same intent.
        assertEquals(100, login.requestCode);

        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        LoginActivityTest.login(screen, "13800000201", "abc123");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // RESULT_OK with an empty intent is all the page receives; the user data comes from the
        // second call.
        shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, new Intent());

        // Now logged in, the same call answers onUser with a user object whose loginName is the
        // registered phone.
        page.exec("UserPlugin", "isLogin", "onUser", "{}");
        assertTrue(page.lastScript(), page.lastScript().startsWith("javascript:onUser({")
                && page.lastScript().contains("\"loginName\":\"13800000201\""));
    }
}
