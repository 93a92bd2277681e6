/*
 * Simulates a GPS fix on the shadow LocationManager, then has a test web page call
 * BDLocationPlugin.bdLocation and checks the javascript callback that carries the latitude and
 * longitude.
 */
package com.iflytek.cip.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.iflytek.cip.application.CIPApplication;
import com.iflytek.mobilex.hybrid.base.WebTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 页面取定位：设备上的位置经 CIPApplication 的百度定位客户端交给页面。 */
@RunWith(RobolectricTestRunner.class)
public class BDLocationPluginTest {

    @Test
    public void pageGetsTheLocationSetOnTheDevice() {
        CIPApplication app = (CIPApplication) RuntimeEnvironment.getApplication();
        // Before any fix is simulated, getBdLocation(false) returns null.
        assertNull(app.getBdLocation(false));

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(27.8166);
        location.setLongitude(114.9173);
        location.setAccuracy(12);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Lets the location update run on the main looper before the page asks for it.
        shadowOf(Looper.getMainLooper()).idle();

        WebTestActivity screen = WebTestActivity.start(WebTestActivity.class);
        screen.exec("BDLocationPlugin", "bdLocation", "onLocation", "{}");
        // The callback receives lat and lng with addr null, followed by the fixed trailing
        // arguments 10000, "" and false.
        assertEquals("javascript:onLocation({\"lat\":27.8166,\"lng\":114.9173,\"addr\":null},10000,\"\",false);",
                screen.lastScript());
    }
}
