/*
 * A web test page calls MapPlugin's HandClapMapClick, and the intent it starts for a result is
 * used to build ReportPointOnMapActivity. The Geocoder shadow registered through @Config answers
 * only north of latitude 27.812. So the start at 27.8100 finds nothing: a 未找到结果 toast appears and
 * the label keeps the passed name. A drag then moves the centre north onto a found address.
 * Submitting returns RESULT_OK with the point, which is fed back to the page so its sumitLocation
 * script gets address and name. Submitting with no point only toasts.
 */
package com.iflytek.cip.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.mobilex.hybrid.base.WebTestActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** 地图选点：页面经 MapPlugin 打开选点地图，拖动地图后中心点的地址（Android 地理编码）回到页面；查不到地址时提示“未找到结果”。 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReportPointOnMapActivityTest.CityGeocoder.class)
public class ReportPointOnMapActivityTest {

    /** 设备的地理编码服务：北纬27.812以北是“北湖公园”，以南查不到。 */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> addresses = new ArrayList<Address>();
            if (latitude > 27.812) {
                Address address = new Address(Locale.CHINA);
                address.setAddressLine(0, "江西省新余市渝水区北湖路");
                address.setFeatureName("北湖公园");
                addresses.add(address);
            }
            return addresses;
        }
    }

    @Test
    public void pointPickedOnTheMapReturnsToThePage() {
        WebTestActivity page = WebTestActivity.start(WebTestActivity.class);
        page.exec("MapPlugin", "HandClapMapClick", "onPick",
                "{\"params\":{\"address\":\"市政府\",\"latitude\":\"27.8100\",\"longitude\":\"114.9200\"}}");
        // Reusing the plugin's intent carries its params into the map activity. The same intent is
        // passed to receiveResult below so that the result is matched to this request.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        ReportPointOnMapActivity map = Robolectric.buildActivity(ReportPointOnMapActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
        assertEquals("市政府", ((TextView) map.findViewById(R.id.tv_address)).getText().toString());

        // Moving the finger 400 px down pans the map so that its centre lands north of the start,
        // past the geocoder's threshold.
        drag(map.findViewById(R.id.mv_map), 0, 400);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("江西省新余市渝水区北湖路", ((TextView) map.findViewById(R.id.tv_address)).getText().toString());

        map.findViewById(R.id.feedback_submit).performClick();
        Intent picked = shadowOf(map).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        // Hands the map's result to the page as if onActivityResult ran for the pick request.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, picked);
        String script = page.lastScript();
        assertTrue(script.startsWith("javascript:sumitLocation({"));
        assertTrue(script.contains("\"address\":\"江西省新余市渝水区北湖路\""));
        assertTrue(script.contains("\"name\":\"北湖公园\""));
        assertTrue(picked.getDoubleExtra("latitude", 0) > 27.812);
    }

    @Test
    public void confirmBeforeAnyPointIsSetSaysNothingWasFound() {
        WebTestActivity page = WebTestActivity.start(WebTestActivity.class);
        page.exec("MapPlugin", "HandClapMapClick", "onPick", "{\"params\":{}}");
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        ReportPointOnMapActivity map = Robolectric.buildActivity(ReportPointOnMapActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        map.findViewById(R.id.feedback_submit).performClick();
        assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
        assertNotEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
    }

    /** 手指在地图上按下、移动、抬起 */
    private static void drag(View mapView, float dx, float dy) {
        // Down at (100,100), two moves to half and then the full offset, then up, 50 ms apart, so
        // the map sees one continuous drag.
        long t = SystemClock.uptimeMillis();
        float x = 100, y = 100;
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }
}
