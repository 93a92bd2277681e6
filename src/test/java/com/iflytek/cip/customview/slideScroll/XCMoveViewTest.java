/*
 * Opens the web link screen on a loopback URL and sends raw touch events to its floating back
 * button. A down/up pair one pixel apart must finish the activity, while a down, a 190 px move and
 * an up must leave it running.
 */
package com.iflytek.cip.customview.slideScroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.cip.R;
import com.iflytek.cip.activity.CrossActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The floating back button of a web link screen: a tap closes the screen, a drag only moves the button. */
@RunWith(RobolectricTestRunner.class)
public class XCMoveViewTest {

    private Activity openLink() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrossActivity.class)
                .putExtra("extra_url", "http://127.0.0.1:9/page.html");
        return Robolectric.buildActivity(CrossActivity.class, intent).setup().get();
    }

    /**
     * Each call stamps its own down time, so the DOWN and UP events of one gesture do not share a
     * down time.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        e.setLocation(x, y);
        v.dispatchTouchEvent(e);
    }

    @Test
    public void tapClosesTheScreen() {
        Activity screen = openLink();
        View back = screen.findViewById(R.id.moveback_iv);
        assertEquals(View.VISIBLE, back.getVisibility());

        touch(back, MotionEvent.ACTION_DOWN, 10, 10);
        // A shift of one pixel between down and up still counts as a tap.
        touch(back, MotionEvent.ACTION_UP, 11, 10);

        assertTrue(screen.isFinishing());
    }

    @Test
    public void dragMovesTheButtonWithoutClosing() {
        Activity screen = openLink();
        View back = screen.findViewById(R.id.moveback_iv);

        touch(back, MotionEvent.ACTION_DOWN, 10, 10);
        // A move of 190 px in y between down and up makes the gesture a drag, which must not close
        // the screen.
        touch(back, MotionEvent.ACTION_MOVE, 10, 200);
        touch(back, MotionEvent.ACTION_UP, 10, 200);

        assertFalse(screen.isFinishing());
    }
}
