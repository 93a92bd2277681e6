/*
 * Stands in for com.iflytek.croods.geo.IGPSListener of iFlytek's "croods" location library (not served by any
 * registry): the fix callback of LocationClient.
 */
package com.iflytek.croods.geo;

import android.location.Location;

public interface IGPSListener {

    void onGPSSuccess(Location location);

    void onGPSFailed();
}
