/*
 * Robolectric tests of LoginActivity against a local MServer. The class's register, login and idle
 * helpers are also used by other test classes. register creates an account through two raw
 * VolleyUtil calls; login fills the form, taps the button and pumps the main looper until the
 * screen finishes or shows a toast.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.util.AESEncryptorUtils;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import server.MServer;

/** Password login against the mserver stand-in: the user is kept for the app and the gesture screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class LoginActivityTest {

    /**
     * Static so that the static helpers can reach it; register reads SMS codes from it.
     */
    static MServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MServer.start(0);
        // cip.server points the app's requests at the local server on the port it was given.
        System.setProperty("cip.server", "http://127.0.0.1:" + server.getPort() + "/mserver");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Registers a user on the server, as the register screen does (SMS code, then the register call). */
    public static void register(String phone, String password) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first call requests an SMS code with type "2", which server.lastSmsCode then reads
        // back for the register call.
        call(activity, "d13e6e922bef44a884104d1352727f75", "phone", phone, "type", "2");
        // The JSON is built by concatenation, so phone and password must not contain quotes or
        // backslashes.
        String info = "{\"phone\":\"" + phone + "\",\"password\":\"" + password + "\",\"code\":\""
                + server.lastSmsCode(phone) + "\",\"userType\":\"1\"}";
        assertTrue(call(activity, "4eed61d17ea54bfa8d7e34fd0ac8747f", "registerInfo", info).isFlag());
    }

    /**
     * kv holds alternating keys and values: ("phone","x","type","2") gives {phone=x, type=2}. An
     * odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static SoapResult call(Activity activity, String method, String... kv) {
        final SoapResult[] result = new SoapResult[1];
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        new VolleyUtil(activity, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result[0] = (SoapResult) msg.obj;
            }
        }).initNoAuth(method, params, 1, false, true, "", "");
        // Up to 500 rounds of idle, at least about 10 seconds. Returns null if no reply arrived,
        // and the caller's isFlag() then throws.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            idle();
        }
        return result[0];
    }

    public static void idle() {
        // Runs the main looper's queued tasks; the sleep gives the network threads time to post
        // their replies.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Types the account and taps 登录; waits for the server's answer. */
    public static LoginActivity login(LoginActivity screen, String user, String password) {
        ((EditText) screen.findViewById(R.id.login_editUser)).setText(user);
        ((EditText) screen.findViewById(R.id.login_editPassword)).setText(password);
        idle();
        // Clearing toasts first means the loop below stops only on a toast raised by this login
        // attempt.
        ShadowToast.reset();
        screen.findViewById(R.id.login_btnLogin).performClick();
        // Stops on finishing (success), on any toast (failure or a validation message), or after
        // 500 rounds.
        for (int i = 0; i < 500 && !screen.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            idle();
        }
        return screen;
    }

    @Test
    public void loginKeepsTheUserAndReturnsOk() throws Exception {
        register("13800000101", "abc123");
        LoginActivity screen = login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000101", "abc123");

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        CIPApplication app = (CIPApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.isLogin());
        assertEquals("13800000101", app.getString("userPhone"));
        // 手势密码页用的账号：登录名和密码，登录密码用于开启手势前的校验；都加密保存
        assertEquals("13800000101", AESEncryptorUtils.decode(app.getString("userName_gesture")));
        assertEquals("abc123", AESEncryptorUtils.decode(app.getString("userPwd_gesture")));
        // The stored value must be the encoded form, not the plain password.
        assertNotEquals("abc123", app.getString("GESTURE_USER_PASSWARD"));
        assertEquals("abc123", AESEncryptorUtils.decode(app.getString("GESTURE_USER_PASSWARD")));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        register("13800000102", "abc123");
        LoginActivity screen = login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000102", "wrong");

        assertFalse(screen.isFinishing());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(((CIPApplication) RuntimeEnvironment.getApplication()).isLogin());
    }

    @Test
    public void phoneAlreadyRegisteredComesBackIntoTheAccountField() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.login_txtRegister).performClick();
        ShadowActivity.IntentForResult register = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());

        shadowOf(screen).receiveResult(register.intent, RegisterActivity.RESULT_YCZ,
                new Intent().putExtra("login_name_value", "13800000103"));

        // RESULT_YCZ only fills the account field; the screen stays open for the user to log in.
        assertFalse(screen.isFinishing());
        assertEquals("13800000103", ((EditText) screen.findViewById(R.id.login_editUser)).getText().toString());
    }
}
