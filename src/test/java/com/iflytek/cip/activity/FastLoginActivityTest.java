/*
 * Walks through the SMS-code login from its entry point. The login screen's login_txtFast link
 * starts FastLoginActivity for result, and the test builds that activity from the captured intent.
 * It asks for a code, reads the code back from the MServer started for the class, and taps login.
 * Once the fast screen finishes logged in with the phone stored as userPhone, its RESULT_OK is fed
 * to the login screen, which must finish and return RESULT_OK itself.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import server.MServer;

/** Login by SMS code, opened from the login screen's 验证码登录 link; the login screen hands the result on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class FastLoginActivityTest {

    private static MServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server takes a free port, and its address goes into cip.server so the app's requests
        // reach it.
        server = MServer.start(0);
        System.setProperty("cip.server", "http://127.0.0.1:" + server.getPort() + "/mserver");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void smsCodeLogsInAndTheLoginScreenReturnsOk() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_txtFast).performClick();
        ShadowActivity.IntentForResult fast = shadowOf(login).getNextStartedActivityForResult();
        FastLoginActivity screen = Robolectric.buildActivity(FastLoginActivity.class, fast.intent).setup().get();

        ((EditText) screen.findViewById(R.id.edt_number)).setText("13800000301");
        screen.findViewById(R.id.tv_send_code).performClick();
        // A code exists only after the server has handled the send request, so the test idles up
        // to 500 times until one is recorded for the number.
        for (int i = 0; i < 500 && server.lastSmsCode("13800000301") == null; i++) {
            LoginActivityTest.idle();
        }
        ((EditText) screen.findViewById(R.id.edt_code)).setText(server.lastSmsCode("13800000301"));
        screen.findViewById(R.id.btn_login).performClick();
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            LoginActivityTest.idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        CIPApplication app = (CIPApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.isLogin());
        assertEquals("13800000301", app.getString("userPhone"));

        // Only the result code matters here, so an empty Intent is passed as the data.
        shadowOf(login).receiveResult(fast.intent, Activity.RESULT_OK, new Intent());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }
}
