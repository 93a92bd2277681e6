package com.iflytek.cip.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.activity.HomeActivity;
import com.iflytek.cip.activity.PswActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import server.MServer;

/** After a password change the success popup offers "返回首页" (the home screen) and "返回上一级" (just close). */
@RunWith(RobolectricTestRunner.class)
public class PswSuccessPopupwindowTest {

    private static MServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MServer.start(0);
        System.setProperty("cip.server", "http://127.0.0.1:" + server.getPort() + "/mserver");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** 修改密码，返回成功提示框的内容 */
    private static android.view.View changePassword(Activity screen, String oldPsw, String newPsw) throws Exception {
        ((EditText) screen.findViewById(R.id.old_psw)).setText(oldPsw);
        ((EditText) screen.findViewById(R.id.new_psw)).setText(newPsw);
        screen.findViewById(R.id.psw_submit).performClick();
        Field field = PswActivity.class.getDeclaredField("pswPopupwindow");
        field.setAccessible(true);
        for (int i = 0; i < 500 && field.get(screen) == null; i++) {
            SmsLogin.idle();
        }
        return ((PopupWindow) field.get(screen)).getContentView();
    }

    @Test
    public void eachButtonLeadsWhereItSays() throws Exception {
        SmsLogin.register(Robolectric.buildActivity(Activity.class).setup().get(), server, "13800000803", "abc123");

        Activity first = Robolectric.buildActivity(PswActivity.class).setup().get();
        android.view.View popup = changePassword(first, "abc123", "abc456");
        assertEquals("密码修改成功！", ((TextView) popup.findViewById(R.id.dialog_title)).getText().toString());
        TextView back = (TextView) popup.findViewById(R.id.dialog_btnOK);
        assertEquals("返回上一级", back.getText().toString());
        back.performClick();
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());

        Activity second = Robolectric.buildActivity(PswActivity.class).setup().get();
        changePassword(second, "abc456", "abc789").findViewById(R.id.dialog_btnCancel).performClick();
        Intent home = shadowOf(second).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("home", home.getStringExtra("type"));
        assertTrue(second.isFinishing());
    }
}
