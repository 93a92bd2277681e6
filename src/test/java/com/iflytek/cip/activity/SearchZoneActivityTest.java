/*
 * Fills the community search with a keyword that matches less than one page, then drags the list
 * upward to ask for more. The first drag reports that everything is loaded. A drag while that
 * refresh is still running must show nothing; after the main looper is run one second ahead, a
 * drag works again. pullUp is also used by the system notice tests.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The community search list: pulling up past the last page says all is loaded, and the list takes pulls again once done. */
@RunWith(RobolectricTestRunner.class)
public class SearchZoneActivityTest extends WithServer {

    @Test
    public void pullUpAfterTheLastPageSaysAllLoaded() {
        SearchZoneActivity screen = Robolectric.buildActivity(SearchZoneActivity.class).setup().get();
        PullToRefreshListView results = (PullToRefreshListView) screen.findViewById(R.id.community_list);
        ListView list = results.getRefreshableView();
        // 四个社区，不足一页(10个)
        ((EditText) screen.findViewById(R.id.edt_zone_name)).setText("社区");
        // Six adapter rows: the four communities plus two hint rows.
        for (int i = 0; i < 500 && list.getAdapter().getCount() < 6; i++) {
            LoginActivityTest.idle();
        }
        // The list must be measured and laid out for the touch events below to land on it.
        results.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 480, 800);
        ShadowToast.reset();

        pullUp(results);
        assertEquals("已全部加载", ShadowToast.getTextOfLatestToast());
        pullUp(results);
        assertEquals("a pull while refreshing starts nothing", 1, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pullUp(results);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    static void pullUp(PullToRefreshListView view) {
        // Presses at y 600, moves up ten times by 40 pixels each, 10 ms apart, to reach y 200, and
        // releases at 120 ms. The main looper is then run so posted work finishes before the
        // caller checks.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 600 - 40 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 200, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
