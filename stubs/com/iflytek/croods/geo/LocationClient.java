/*
 * Stands in for com.iflytek.croods.geo.LocationClient of iFlytek's "croods" location library (not served by any
 * registry): periodic location fixes from Android's LocationManager (GPS and network providers) and its Geocoder.
 */
package com.iflytek.croods.geo;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<IGPSListener> mCallbacks = new CopyOnWriteArrayList<IGPSListener>();
    private long mInterval = 5000;
    private boolean mStarted;

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            for (IGPSListener callback : mCallbacks) {
                callback.onGPSSuccess(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setTimeInterval(long interval) {
        mInterval = interval;
    }

    public void setGPSCallback(IGPSListener callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeGPSCallback(IGPSListener callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Starts the fixes: the last known location comes first, then one fix per interval; when no provider can be
     * used the callbacks get onGPSFailed.
     */
    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                requestUpdates();
            }
        });
    }

    private void requestUpdates() {
        if (!mStarted) {
            return;
        }
        Location last = null;
        boolean requested = false;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (!mLocationManager.isProviderEnabled(provider)) {
                    continue;
                }
                mLocationManager.requestLocationUpdates(provider, mInterval, 0, mListener, Looper.getMainLooper());
                requested = true;
                Location known = mLocationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            } catch (SecurityException e) {
                // 没有定位权限
            } catch (IllegalArgumentException e) {
                // 没有该定位方式
            }
        }
        if (last != null) {
            mListener.onLocationChanged(last);
        } else if (!requested) {
            for (IGPSListener callback : mCallbacks) {
                callback.onGPSFailed();
            }
        }
    }

    public void stop() {
        mStarted = false;
        mLocationManager.removeUpdates(mListener);
    }

    public Geocoder getGeoCoder() {
        return new Geocoder(mContext, Locale.getDefault());
    }

    public void release() {
        stop();
        mCallbacks.clear();
    }
}
