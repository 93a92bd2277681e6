package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.util.MessageBus;
import com.squareup.otto.Subscribe;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The personal-info screen of a logged-in user: the certify row and logging out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class MyInfoActivityTest {

    private final List<String> posted = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        LoginActivityTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        LoginActivityTest.stopServer();
    }

    @Subscribe
    public void onEvent(String event) {
        posted.add(event);
    }

    private static MyInfoActivity loggedIn(String phone) {
        LoginActivityTest.register(phone, "abc123");
        LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, "abc123");
        return Robolectric.buildActivity(MyInfoActivity.class).setup().get();
    }

    @Test
    public void uncertifiedUserIsSentToCertify() {
        MyInfoActivity screen = loggedIn("13800000601");
        screen.findViewById(R.id.person_info_certify).performClick();
        assertEquals(CertifyConfirmActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutUnbindsOnTheServerAndForgetsTheUser() throws Exception {
        MyInfoActivity screen = loggedIn("13800000602");
        MessageBus.getBusInstance().register(this);

        screen.findViewById(R.id.person_info_exitlogin).performClick();
        Field f = MyInfoActivity.class.getDeclaredField("exitLoginDialog");
        f.setAccessible(true);
        View dialog = ((PopupWindow) f.get(screen)).getContentView();
        dialog.findViewById(R.id.dialog_btnOK).performClick();
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            LoginActivityTest.idle();
        }
        MessageBus.getBusInstance().unregister(this);

        assertTrue(screen.isFinishing());
        assertTrue(posted.contains("exit_login"));
        assertFalse(((CIPApplication) RuntimeEnvironment.getApplication()).isLogin());
    }
}
