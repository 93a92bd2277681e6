/*
 * Opens the map point-picking screen on a fixed address and coordinates, clicks its zoom buttons
 * and reads the BaiduMap's status after each click. The checks cover a step of exactly one level,
 * the ceiling at getMaxZoomLevel and zoom-in being enabled again after stepping down.
 */
package com.iflytek.cip.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.iflytek.cip.R;
import com.iflytek.cip.activity.map.ReportPointOnMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The +/- buttons of the point-picking map zoom it one level, and stop at the map's limits. */
@RunWith(RobolectricTestRunner.class)
public class ZoomControlViewTest {

    @Test
    public void buttonsZoomTheMapUpToItsLimit() {
        // The coordinates are passed as strings, under the extra keys the screen reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportPointOnMapActivity.class)
                .putExtra("address", "市政府").putExtra("latitude", "27.8100").putExtra("longitude", "114.9200");
        Activity screen = Robolectric.buildActivity(ReportPointOnMapActivity.class, intent).setup().get();
        BaiduMap map = ((MapView) screen.findViewById(R.id.mv_map)).getMap();
        View zoomIn = screen.findViewById(R.id.zoom_in_btn);
        View zoomOut = screen.findViewById(R.id.zoom_out_btn);

        float start = map.getMapStatus().zoom;
        zoomIn.performClick();
        assertEquals(start + 1, map.getMapStatus().zoom, 0.001);

        // The loop stops early once zoom-in is disabled at the maximum. The cap of 30 clicks ends
        // it even if the button never disables.
        for (int i = 0; i < 30 && zoomIn.isEnabled(); i++) {
            zoomIn.performClick();
        }
        assertEquals(map.getMaxZoomLevel(), map.getMapStatus().zoom, 0.001);

        // One step down from the maximum must lower the zoom by exactly one and re-enable zoom-in.
        zoomOut.performClick();
        assertEquals(map.getMaxZoomLevel() - 1, map.getMapStatus().zoom, 0.001);
        assertTrue(zoomIn.isEnabled());
    }
}
