/*
 * Exercises CompletePhoneActivity, the phone-binding step after a third-party sign-in. It runs
 * against an MServer started once for the class and reached through the cip.server system
 * property. bind() types a phone, asks for an SMS code, waits for a fresh code recorded by the
 * server, types it and taps login. waitFor() then idles until the screen finishes or a chosen
 * private dialog field is set. The test binds one phone under two openIds and confirms the second
 * bind through the exitLoginDialog popup.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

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

import java.lang.reflect.Field;

import server.MServer;

/** After a third-party sign-in the user binds a phone; a phone bound to another account of that kind asks first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class CompletePhoneActivityTest {

    private static MServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server pick a free port, which getPort() reads back for the URL.
        server = MServer.start(0);
        System.setProperty("cip.server", "http://127.0.0.1:" + server.getPort() + "/mserver");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Types the phone, asks for the SMS code, types it and taps 登录. */
    private static CompletePhoneActivity bind(String openId, String phone) {
        Intent intent = new Intent().putExtra("openId", openId).putExtra("thirdType", "1");
        CompletePhoneActivity screen = Robolectric.buildActivity(CompletePhoneActivity.class, intent).setup().get();
        // The code left by an earlier bind of this phone is remembered, so the loop below waits
        // for a new code instead of reusing the old one.
        String before = server.lastSmsCode(phone);
        ((EditText) screen.findViewById(R.id.edt_number)).setText(phone);
        screen.findViewById(R.id.tv_send_code).performClick();
        for (int i = 0; i < 500 && (server.lastSmsCode(phone) == null || server.lastSmsCode(phone).equals(before)); i++) {
            LoginActivityTest.idle();
        }
        ((EditText) screen.findViewById(R.id.edt_code)).setText(server.lastSmsCode(phone));
        screen.findViewById(R.id.btn_login).performClick();
        return screen;
    }

    private static void waitFor(CompletePhoneActivity screen, Field dialog) throws Exception {
        // With a null field, only finishing ends the wait. With a field, a non-null value stored
        // in it also ends the wait. The 500-pass limit keeps a stuck screen from hanging the test.
        for (int i = 0; i < 500 && !screen.isFinishing() && (dialog == null || dialog.get(screen) == null); i++) {
            LoginActivityTest.idle();
        }
    }

    @Test
    public void phoneIsBoundAndAPhoneOfAnotherAccountIsBoundWhenForced() throws Exception {
        CompletePhoneActivity first = bind("openid-a", "13800001001");
        waitFor(first, null);
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        assertTrue(((CIPApplication) RuntimeEnvironment.getApplication()).isLogin());

        // exitLoginDialog is private, so reflection reads the PopupWindow the screen stores when
        // the phone already belongs to another account.
        Field f = CompletePhoneActivity.class.getDeclaredField("exitLoginDialog");
        f.setAccessible(true);
        CompletePhoneActivity second = bind("openid-b", "13800001001");
        waitFor(second, f);
        View dialog = ((PopupWindow) f.get(second)).getContentView();
        // Pressing OK confirms the forced bind. After that, the second screen must also finish
        // with RESULT_OK.
        dialog.findViewById(R.id.dialog_btnOK).performClick();
        waitFor(second, null);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
    }
}
