/*
 * Checks that tapping the legal-person exit button on MyInfoActivity opens a confirmation popup,
 * and that pressing its OK button signs the user out. The test expects the toast "退出成功", an empty
 * stored userId and the screen finishing.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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

/** The legal person's exit button has no listener but the one @ViewInject wires to onClick. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class MyInfoActivityExitTest {

    @Test
    public void legalPersonExitButtonAsksAndSignsOut() {
        CIPApplication app = (CIPApplication) RuntimeEnvironment.getApplication();
        MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();

        activity.findViewById(R.id.legal_person_info_exitlogin).performClick();
        // The application's latest popup window is taken to be the confirmation opened by the
        // click just above.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.dialog_btnOK).performClick();
        // Draining the main looper lets work posted by the OK click run before the assertions read
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", app.getString("userId"));
        assertTrue(activity.isFinishing());
    }
}
