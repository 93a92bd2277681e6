package com.iflytek.cip.customview.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The pattern a finger draws on the 3x3 pad, as GestureActivity receives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocusPassWordViewTest {

    private LocusPassWordView pad;
    private final List<String> patterns = new ArrayList<String>();

    @Before
    public void setUp() {
        pad = new LocusPassWordView(RuntimeEnvironment.getApplication());
        pad.layout(0, 0, 300, 300);
        pad.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String password) {
                patterns.add(password);
            }
        });
    }

    /** Touches the centres of the given points (0-8, row by row) in one stroke. */
    private void draw(int... points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = 50 + 100 * (points[i] % 3);
            float y = 50 + 100 * (points[i] / 3);
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
        }
    }

    @Test
    public void strokeGivesThePointsInOrderWithThePointsItCrosses() {
        draw(0, 2, 8, 6);
        assertEquals("0125876", patterns.get(0));
        assertFalse(pad.isSort());
    }

    @Test
    public void fewerThanFourPointsIsTooShortAndANewStrokeStartsAfresh() {
        draw(4, 5, 2);
        assertTrue(pad.isSort());
        pad.error();
        pad.clearPassword(500);
        draw(3, 4, 5, 8);
        assertEquals("452", patterns.get(0));
        assertEquals("3458", patterns.get(1));
    }
}
