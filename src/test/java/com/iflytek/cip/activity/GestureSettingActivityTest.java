/*
 * Follows the gesture lock from being switched on to being used. After registering and logging in,
 * the test ticks the setting checkbox and types the login password into the private mPWDDialog
 * popup. It then runs the GestureActivity started for result and draws one four-point path twice,
 * which stores 0125. Feeding RESULT_OK back must tick the box and show the enabled toast. A new
 * login screen then forwards to gesture verification, where drawing the path logs in with a new
 * token. The password link there opens a login screen that also forwards its result.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.gesture.LocusPassWordView;
import com.iflytek.cip.dao.CIPAccountDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Turning the gesture lock on: the login password is asked, the gesture drawn twice, and the server keeps it;
 *  the login screen then offers the gesture, which logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class GestureSettingActivityTest extends WithServer {

    private static void draw(LocusPassWordView pad, int... points) {
        // All events share one down time t, and their event times are one millisecond apart, so
        // the view receives them as a single gesture.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point presses, the last one lifts, and the points between move. A single
            // point would produce only ACTION_DOWN.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Points index a three-by-three grid of 100-pixel cells in row order: x = 50 + 100·(p
            // mod 3) and y = 50 + 100·(p div 3), the centre of the cell. For example, point 5
            // gives x 250 and y 150.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, 50 + 100 * (points[i] % 3), 50 + 100 * (points[i] / 3), 0));
        }
    }

    @Test
    public void switchOnKeepsTheDrawnGestureThatThenLogsIn() throws Exception {
        LoginActivityTest.register("13800000401", "abc123");
        LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000401", "abc123");
        GestureSettingActivity setting = Robolectric.buildActivity(GestureSettingActivity.class).setup().get();
        // Ten idle passes run before the checkbox is clicked, so any work the screen queued on
        // start is done.
        for (int i = 0; i < 10; i++) {
            LoginActivityTest.idle();
        }

        setting.findViewById(R.id.gesture_setting_cb).performClick();
        // mPWDDialog is private, so reflection gets the popup whose password field and OK button
        // are used next.
        Field f = GestureSettingActivity.class.getDeclaredField("mPWDDialog");
        f.setAccessible(true);
        View dialog = ((PopupWindow) f.get(setting)).getContentView();
        ((EditText) dialog.findViewById(R.id.dialog_common_et)).setText("abc123");
        dialog.findViewById(R.id.dialog_btnOK).performClick();

        ShadowActivity.IntentForResult first = shadowOf(setting).getNextStartedActivityForResult();
        GestureActivity gesture = Robolectric.buildActivity(GestureActivity.class, first.intent).setup().get();
        LocusPassWordView pad = (LocusPassWordView) gesture.findViewById(R.id.locus_paassword_lpv);
        // Without a layout pass the view has no size. 300 by 300 matches the 100-pixel cells that
        // draw() assumes.
        pad.layout(0, 0, 300, 300);
        draw(pad, 0, 1, 2, 5);
        // The second, identical drawing confirms the first. Only after it is RESULT_OK set and the
        // gesture saved as 0125, the point indices in order.
        draw(pad, 0, 1, 2, 5);
        assertEquals(Activity.RESULT_OK, shadowOf(gesture).getResultCode());
        assertEquals("0125", ((CIPApplication) RuntimeEnvironment.getApplication()).getString("gesture_password"));

        shadowOf(setting).receiveResult(first.intent, Activity.RESULT_OK, null);
        // The loop idles until the enabled toast appears, up to 500 passes, before the checkbox
        // state is checked.
        for (int i = 0; i < 500 && !"手势密码已开启".equals(ShadowToast.getTextOfLatestToast()); i++) {
            LoginActivityTest.idle();
        }
        assertTrue(((CheckBox) setting.findViewById(R.id.gesture_setting_cb)).isChecked());
        assertEquals("手势密码已开启", ShadowToast.getTextOfLatestToast());

        // 之后的登录页改用手势登录：画对手势即用保存的账号登录（新令牌），结果交给登录页的调用方
        CIPApplication app = (CIPApplication) RuntimeEnvironment.getApplication();
        // The stored token is captured so the test can show that the later gesture login fetched a
        // different one.
        String token = new CIPAccountDao(app).getAccountByUserId(app.getString("userId")).getToken();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the gesture on, the login screen starts the gesture check and finishes itself.
        // FLAG_ACTIVITY_FORWARD_RESULT makes the gesture screen answer the login screen's caller.
        Intent verify = shadowOf(login).getNextStartedActivity();
        assertTrue(login.isFinishing());
        assertTrue((verify.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        GestureActivity check = Robolectric.buildActivity(GestureActivity.class, verify).setup().get();
        pad = (LocusPassWordView) check.findViewById(R.id.locus_paassword_lpv);
        pad.layout(0, 0, 300, 300);
        draw(pad, 0, 1, 2, 5);
        for (int i = 0; i < 500 && !check.isFinishing(); i++) {
            LoginActivityTest.idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertNotEquals(token, new CIPAccountDao(app).getAccountByUserId(app.getString("userId")).getToken());

        // “密码登录”打开登录页，由它代替手势页返回结果
        GestureActivity again = Robolectric.buildActivity(GestureActivity.class, verify).setup().get();
        again.findViewById(R.id.gesture_setting_pwd_tv).performClick();
        Intent password = shadowOf(again).getNextStartedActivity();
        // The login screen opened from the gesture screen carries the forward flag too, and it
        // must stay open so the user can log in with a password.
        assertTrue((password.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertFalse(Robolectric.buildActivity(LoginActivity.class, password).setup().get().isFinishing());
    }
}
