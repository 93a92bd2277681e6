/*
 * Logs in a registered user, then opens NickNameActivity with the old name in the "nickname"
 * extra. The test types a new name, submits it, and idles until the screen finishes. It then
 * checks that the caller gets RESULT_OK and that the local account, looked up by the stored
 * userId, holds the new name.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Nickname: the new name is saved on the server and in the local account, and the caller gets RESULT_OK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class NickNameActivityTest extends WithServer {

    @Test
    public void newNicknameIsSaved() {
        LoginActivityTest.register("13800000601", "abc123");
        LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000601", "abc123");
        NickNameActivity screen = Robolectric.buildActivity(NickNameActivity.class,
                new Intent().putExtra("nickname", "旧名字")).setup().get();
        EditText name = (EditText) screen.findViewById(R.id.nickname);
        // The extra prefills the edit field.
        assertEquals("旧名字", name.getText().toString());

        name.setText("小李");
        screen.findViewById(R.id.nickname_submit).performClick();
        // Submitting waits on the server, so the test idles up to 500 rounds until the screen
        // finishes. The result code and the saved account are read only after that.
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            LoginActivityTest.idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        CIPApplication app = (CIPApplication) RuntimeEnvironment.getApplication();
        assertEquals("小李", new CIPAccountDao(app).getAccountByUserId(app.getString("userId")).getNickName());
    }
}
