/*
 * Runs the geolocation plugin from a test web page with a faked GPS setup: fine-location
 * permission is granted, the GPS provider is enabled and a last known fix is set on the shadow
 * LocationManager. open answers with the fix and keepCallback true, close answers once with
 * keepCallback false, and a second close is refused with an error.
 */
package com.iflytek.croods.cross.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.iflytek.mobilex.hybrid.base.WebTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PluginGeoTest {

    @Test
    public void pageGetsLocationFixesUntilItClosesThem() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.82);
        fix.setLongitude(117.22);
        fix.setTime(System.currentTimeMillis());
        // This fix, at 31.82 and 117.22, is the one the open answer is expected to carry.
        Shadows.shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        WebTestActivity screen = WebTestActivity.start(WebTestActivity.class);

        screen.exec("GeoPlugin", "open", "onFix", "{\"interval\":60000}");
        // One idle of the main looper is enough for the first fix to reach the page.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String answer = screen.lastScript();
        // Only the start of the JSON is fixed, because the fields after lat vary; true keeps the
        // callback alive for further fixes.
        assertTrue(answer, answer.startsWith("javascript:onFix({\"acc\":0,\"lng\":117.22,\"lat\":31.82,")
                && answer.endsWith(",10000,\"\",true);"));

        screen.exec("GeoPlugin", "close", "onClose", "{}");
        // close answers synchronously, with no idle needed.
        assertEquals("javascript:onClose(null,10000,\"\",false);", screen.lastScript());

        screen.exec("GeoPlugin", "close", "onClose2", "{}");
        // A second close, with nothing left open, is answered with 70019 instead of succeeding
        // again.
        assertEquals("javascript:onClose2(null,70019,\"定位已停止\",false);", screen.lastScript());
    }
}
