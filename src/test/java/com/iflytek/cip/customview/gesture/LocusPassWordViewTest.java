/*
 * Opens the gesture screen in first-set mode for a stored phone number and feeds its pad synthetic
 * strokes through draw. After each stroke it checks the toast, the prompt text, the activity
 * result and the pattern string saved in the application. The assertions rely on the order of
 * strokes: first a stroke that is too short, then a setting stroke, then a matching confirmation.
 */
package com.iflytek.cip.customview.gesture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.activity.GestureActivity;
import com.iflytek.cip.application.CIPApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The pattern a finger draws on the 3x3 pad, as the gesture screen takes it when a gesture is first set. */
@RunWith(RobolectricTestRunner.class)
public class LocusPassWordViewTest {

    /** Touches the centres of the given points (0-8, row by row) in one stroke. */
    private static void draw(LocusPassWordView pad, int... points) {
        // Every event of one stroke shares this down time, and each later event is stamped one
        // millisecond further on.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is sent as ACTION_DOWN, the last as ACTION_UP and the rest as
            // ACTION_MOVE. A single-point call sends only DOWN.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Point p is touched at (50 + 100 * (p % 3), 50 + 100 * (p / 3)). For example, point 5
            // gives (250, 150), the middle of row 1, column 2 when the pad is 300 px square.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, 50 + 100 * (points[i] % 3), 50 + 100 * (points[i] / 3), 0));
        }
    }

    @Test
    public void tooShortStrokeIsRefusedAndACrossingStrokeTakesThePointsItPasses() {
        CIPApplication app = (CIPApplication) RuntimeEnvironment.getApplication();
        app.setString("gesture_phone", "13800000401");
        Intent intent = new Intent(app, GestureActivity.class).putExtra("title_name", "first");
        Activity screen = Robolectric.buildActivity(GestureActivity.class, intent).setup().get();
        LocusPassWordView pad = (LocusPassWordView) screen.findViewById(R.id.locus_paassword_lpv);
        // Lays the pad out at 300x300 so the coordinates that draw uses fall into cells 100 px
        // wide.
        pad.layout(0, 0, 300, 300);
        TextView notice = (TextView) screen.findViewById(R.id.login_toast);

        // Three points are one short of the four the toast asks for, so the prompt stays at the
        // first-draw text.
        draw(pad, 4, 5, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("最少连接4个点", ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.please_draw_gestures), notice.getText().toString());

        // 新的一笔在上一笔清除之前开始，也从头计点；0→2、2→8、8→6 各跨过一个点
        draw(pad, 0, 2, 8, 6);
        assertEquals(screen.getString(R.string.please_draw_gestures_again), notice.getText().toString());
        // The confirming stroke lists, one by one, the seven points that the crossing stroke took:
        // 0, 1, 2, 5, 8, 7, 6.
        draw(pad, 0, 1, 2, 5, 8, 7, 6);

        // Two matching strokes finish the screen with RESULT_OK and store the points as the digit
        // string under gesture_password.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("0125876", app.getString("gesture_password"));
    }
}
