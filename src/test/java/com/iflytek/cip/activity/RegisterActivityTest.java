/*
 * Drives the registration screen: it types a phone, requests an SMS code, reads the code the
 * server issued for that phone, types it with a matching password pair and taps register.
 * registered is also used by other test classes to create a logged-in user; it waits until the
 * profile completion screen is started. The tests cover the success path, a phone that is already
 * registered, the list of registered phones kept in the data cache together with the code request
 * limit, and a mismatched repeat password.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;

import com.iflytek.cip.util.DataCacheUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Phone registration against the mserver stand-in: SMS code, register, automatic login, then "complete your profile". */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class RegisterActivityTest extends WithServer {

    private static void type(RegisterActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Types the phone, fetches the SMS code, types code and password and taps 注册. */
    static RegisterActivity register(String phone) {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(screen, R.id.register_editUser, phone);
        // Reset first: otherwise a sent-code toast from an earlier registration would end the wait
        // below before this phone's code exists.
        ShadowToast.reset();
        screen.findViewById(R.id.register_btnCode).performClick();
        // the user types the code once the app says it was sent (an answer still on its way would reach the screen as 8200)
        for (int i = 0; i < 500 && !"验证码已发送，请耐心等待".equals(ShadowToast.getTextOfLatestToast()); i++) {
            LoginActivityTest.idle();
        }
        // lastSmsCode reads the code the server last issued for this phone, in place of the user
        // reading the SMS.
        type(screen, R.id.register_editCode, LoginActivityTest.server.lastSmsCode(phone));
        type(screen, R.id.register_editPassword, "abc123");
        type(screen, R.id.register_re_editPassword, "abc123");
        // Returns without waiting; each caller decides what to wait for.
        screen.findViewById(R.id.register_btnRegister).performClick();
        return screen;
    }

    /** Registers through the screen (password abc123); the new user is then logged in. */
    static void registered(String phone) {
        RegisterActivity screen = register(phone);
        // getNextStartedActivity consumes each intent it returns, so other started screens are
        // skipped and dropped while searching for the profile screen.
        for (int i = 0; i < 500; i++) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && CompleteInfoActivity.class.getName().equals(next.getComponent().getClassName())) {
                return;
            }
            LoginActivityTest.idle();
        }
        throw new AssertionError("not registered: " + phone);
    }

    @Test
    public void registeredUserIsLoggedInAndAskedToCompleteTheProfile() {
        RegisterActivity screen = register("13800000201");

        Intent next = null;
        // peekNextStartedActivity leaves the intent queued; here it is only read.
        for (int i = 0; i < 500 && (next = shadowOf(screen).peekNextStartedActivity()) == null; i++) {
            LoginActivityTest.idle();
        }
        assertEquals(CompleteInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000201", next.getStringExtra("phone"));
        assertEquals("abc123", next.getStringExtra("password"));
        CIPApplication app = (CIPApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.isLogin());
        // The account stored locally for the logged-in userId carries the phone as its login name.
        assertEquals("13800000201", new CIPAccountDao(app).getAccountByUserId(app.getString("userId")).getLoginName());
    }

    @Test
    public void phoneAlreadyRegisteredGoesBackToLogin() {
        registered("13800000202");
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(screen, R.id.register_editUser, "13800000202");
        // No code was requested for this attempt; the expected answer is the one for an already
        // registered phone.
        type(screen, R.id.register_editCode, "000000");
        type(screen, R.id.register_editPassword, "abc123");
        type(screen, R.id.register_re_editPassword, "abc123");
        screen.findViewById(R.id.register_btnRegister).performClick();
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            LoginActivityTest.idle();
        }

        assertEquals("此手机号码已注册，请直接登录", ShadowToast.getTextOfLatestToast());
        // The screen finishes with result code 998 and hands the phone back under
        // login_name_value.
        assertEquals(998, shadowOf(screen).getResultCode());
        assertEquals("13800000202", shadowOf(screen).getResultIntent().getStringExtra("login_name_value"));
    }

    @Test
    public void registeredPhonesAreRememberedAndTheFifthCodeRequestLocksTheButton() {
        registered("13800000204");
        registered("13800000205");
        DataCacheUtils cache = DataCacheUtils.getAppConfig(RuntimeEnvironment.getApplication());
        // Polls until both phones are in the cached list; the expected order puts 13800000205,
        // registered second, ahead of 13800000204.
        for (int i = 0; i < 500 && ((List<?>) cache.readObject("data_cache_for_num")).size() < 2; i++) {
            LoginActivityTest.idle();
        }
        List<?> nums = (List<?>) cache.readObject("data_cache_for_num");
        assertEquals(Arrays.asList("13800000205", "13800000204"), nums);

        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(screen, R.id.register_editUser, "13800000203");
        // Five code requests for a phone not yet registered, each followed by an idle round; the
        // sixth tap below shows the limit toast at once.
        for (int i = 0; i < 5; i++) {
            screen.findViewById(R.id.register_btnCode).performClick();
            LoginActivityTest.idle();
        }
        ShadowToast.reset();
        screen.findViewById(R.id.register_btnCode).performClick(); // 提示在点击时即显示
        assertEquals("验证码获取次数过多，请15分钟后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mistypedRepeatPasswordStopsTheRegistration() {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(screen, R.id.register_editUser, "13800000206");
        screen.findViewById(R.id.register_btnCode).performClick();
        for (int i = 0; i < 500 && !"验证码已发送，请耐心等待".equals(ShadowToast.getTextOfLatestToast()); i++) {
            LoginActivityTest.idle();
        }
        type(screen, R.id.register_editCode, LoginActivityTest.server.lastSmsCode("13800000206"));
        type(screen, R.id.register_editPassword, "abc123");
        // The repeat password differs only in its last character.
        type(screen, R.id.register_re_editPassword, "abc124");
        screen.findViewById(R.id.register_btnRegister).performClick();
        // A fixed 50 rounds, since waiting for something not to happen cannot end early on a
        // condition.
        for (int i = 0; i < 50; i++) {
            LoginActivityTest.idle();
        }

        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
