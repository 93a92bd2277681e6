/*
 * Registers and logs in a user, changes the password on PswActivity, and waits for the success
 * popup. Its dialog_btnCancel button reads 返回首页. Clicking it must start HomeActivity with type
 * "home" and finish the password screen.
 */
package com.iflytek.cip.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.activity.HomeActivity;
import com.iflytek.cip.activity.LoginActivity;
import com.iflytek.cip.activity.LoginActivityTest;
import com.iflytek.cip.activity.PswActivity;
import com.iflytek.cip.activity.WithServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After a password change the success popup's "返回首页" (tagged btn_cancel) opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class PswSuccessPopupwindowTest extends WithServer {

    @Test
    public void firstButtonLeadsToTheHomeScreen() {
        LoginActivityTest.register("13800000803", "abc123");
        LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000803", "abc123");
        Activity screen = Robolectric.buildActivity(PswActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.old_psw)).setText("abc123");
        ((EditText) screen.findViewById(R.id.new_psw)).setText("abc456");
        screen.findViewById(R.id.psw_submit).performClick();
        PopupWindow done = null;
        // The popup appears only after the server has answered, so the loop idles until one
        // exists, for up to 500 rounds.
        for (int i = 0; i < 500 && (done = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) == null; i++) {
            LoginActivityTest.idle();
        }

        // The 返回首页 button is the view with id dialog_btnCancel.
        TextView home = (TextView) done.getContentView().findViewById(R.id.dialog_btnCancel);
        assertEquals("返回首页", home.getText().toString());
        home.performClick();

        // The next started activity is read from the PswActivity shadow, so the popup starts
        // HomeActivity through that screen, which then finishes.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("home", next.getStringExtra("type"));
        assertTrue(screen.isFinishing());
    }
}
