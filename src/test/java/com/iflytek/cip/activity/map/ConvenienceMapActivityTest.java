/*
 * Opens ConvenienceMapActivity with a title and a NearBean JSON place. It checks the title bar and
 * the single info window that was added to the map view, which shows the place's name and
 * distance. A tap at the map's centre, where the place sits, must replace that child with a new
 * window that shows the address.
 */
package com.iflytek.cip.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.cip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 便民地图：从详情进入时地图以该地点为中心，标注点和它的信息窗显示名称、距离、地址；点标注点再次显示信息窗。 */
@RunWith(RobolectricTestRunner.class)
public class ConvenienceMapActivityTest {

    @Test
    public void placeFromTheDetailShowsOnTheMapWithItsInfoWindow() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConvenienceMapActivity.class)
                .putExtra("title", "FOOD")
                .putExtra("NearBean", "{\"name\":\"赣菜馆\",\"address\":\"新余市北湖路1号\",\"tel\":\"0790-1234567\","
                        + "\"positionX\":\"114.9173\",\"positionY\":\"27.8166\",\"distance\":\"0.8km\",\"bizType\":\"COMPAN\",\"serviceTypeOne\":\"FOOD\"}");
        ConvenienceMapActivity screen = Robolectric.buildActivity(ConvenienceMapActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup map = (ViewGroup) screen.findViewById(R.id.bmapView);
        assertEquals("FOOD", ((TextView) screen.findViewById(R.id.title_map)).getText().toString());
        // One child means the info window is the map view's only child. After the tap the count is
        // still one, so the old window was replaced, not stacked.
        assertEquals(1, map.getChildCount());
        assertEquals("赣菜馆", ((TextView) map.findViewById(R.id.tip_shop)).getText().toString());
        assertEquals("0.8km", ((TextView) map.findViewById(R.id.distace)).getText().toString());

        View first = map.getChildAt(0);
        // The map is centred on the place, so tapping the middle of the view hits its marker.
        tap(map, map.getWidth() / 2f, map.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, map.getChildCount());
        assertNotSame(first, map.getChildAt(0));
        assertEquals("新余市北湖路1号", ((TextView) map.findViewById(R.id.address)).getText().toString());
    }

    /**
     * Sends a down and then an up event at the same point 50 ms apart, well short of a long press,
     * so the view sees a tap.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
