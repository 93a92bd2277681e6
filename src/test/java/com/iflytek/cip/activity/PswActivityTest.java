/*
 * Runs three account flows through the screens and the server the class works against: changing
 * the password, moving the account to another phone after a password check, and resetting a
 * forgotten password with an SMS code. Each test registers its own phone number first, so the
 * tests never share an account. Every flow ends by logging in again with the new details, which is
 * what shows the change reached the server. waitForToast and started poll for up to 500 rounds,
 * calling LoginActivityTest.idle between checks, because the screens answer asynchronously.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Account screens against the mserver stand-in: change the password, change the bound phone, forget the password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class PswActivityTest extends WithServer {


    /**
     * Polls until the latest toast has the given text, then asserts it, so a timeout fails showing
     * whichever toast came last. A toast with the same text shown earlier would pass the check at
     * once, which is why callers reset toasts before the tap.
     */
    private static void waitForToast(String text) {
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            LoginActivityTest.idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Resets toasts so the check starts clean, then logs in on a fresh login screen; that screen
     * finishing is taken as a successful login.
     */
    private static void assertLogsIn(String phone, String password) {
        ShadowToast.reset();
        assertTrue(LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, password).isFinishing());
    }

    /** The next screen the app starts of the given class. */
    private static Intent started(android.app.Activity from, Class<?> screen) {
        for (int i = 0; i < 500; i++) {
            // getNextStartedActivity removes the intent from the queue, so starts of other screens
            // met while searching are dropped.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            LoginActivityTest.idle();
        }
        // The latest toast is added to the message, so a failure shows what the app last reported.
        throw new AssertionError("not started: " + screen.getName() + " (" + ShadowToast.getTextOfLatestToast() + ")");
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void changedPasswordIsTheOneToLogInWith() {
        RegisterActivityTest.registered("13800000501");
        assertLogsIn("13800000501", "abc123");
        PswActivity screen = Robolectric.buildActivity(PswActivity.class).setup().get();
        type(screen, R.id.old_psw, "wrong1");
        type(screen, R.id.new_psw, "abc456");
        screen.findViewById(R.id.psw_submit).performClick();
        // The wrong old password must be refused before the right one is tried on the same screen.
        waitForToast("原密码错误");

        type(screen, R.id.old_psw, "abc123");
        type(screen, R.id.new_psw, "abc456");
        screen.findViewById(R.id.psw_submit).performClick();
        PopupWindow done = null;
        // The success dialog is a popup window recorded on the application's shadow; the loop
        // waits for it to appear.
        for (int i = 0; i < 500 && (done = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) == null; i++) {
            LoginActivityTest.idle();
        }
        done.getContentView().findViewById(R.id.dialog_btnOK).performClick(); // 返回上一级
        assertTrue(screen.isFinishing());

        assertLogsIn("13800000501", "abc456");
    }

    @Test
    public void boundPhoneIsChangedAfterThePasswordCheck() {
        RegisterActivityTest.registered("13800000502");
        PhonePswActivity check = Robolectric.buildActivity(PhonePswActivity.class).setup().get();
        type(check, R.id.edt_psw, "abc123");
        check.findViewById(R.id.psw_submit).performClick();
        Intent next = started(check, ModifyTelephoneActivity.class);
        // The checked password is handed on to the phone change screen as the "password" extra.
        assertEquals("abc123", next.getStringExtra("password"));

        ModifyTelephoneActivity modify = Robolectric.buildActivity(ModifyTelephoneActivity.class, next).setup().get();
        type(modify, R.id.telephone_number, "13800000503");
        // Reset is needed because registration already produced a toast with this same sent-code
        // text, which would end the wait below too early.
        ShadowToast.reset();
        modify.findViewById(R.id.btn_send_code).performClick();
        waitForToast("验证码已发送，请耐心等待");
        type(modify, R.id.verification_code, LoginActivityTest.server.lastSmsCode("13800000503"));
        modify.findViewById(R.id.person_info_determine).performClick();
        Intent home = started(modify, HomeActivity.class);
        assertEquals("mine", home.getStringExtra("type"));

        assertLogsIn("13800000503", "abc123");
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() {
        RegisterActivityTest.registered("13800000504");
        ForgetPassWordActivity screen = Robolectric.buildActivity(ForgetPassWordActivity.class).setup().get();
        type(screen, R.id.forget_phone, "13800000504");
        ShadowToast.reset();
        screen.findViewById(R.id.forget_send_code).performClick();
        waitForToast("验证码已发送");
        type(screen, R.id.forget_code, LoginActivityTest.server.lastSmsCode("13800000504"));
        type(screen, R.id.forget_password_new, "xyz789");
        screen.findViewById(R.id.forget_submit).performClick();
        waitForToast("密码重置成功，请重新登录");

        assertLogsIn("13800000504", "xyz789");
    }
}
