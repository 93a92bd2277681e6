package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度定位SDK（LocationClient）的替身：把定位请求交给 Android 的 LocationManager，
 * 设备上得到的位置（GPS/网络）转成 BDLocation 交给注册的监听器，在主线程回调。
 */
public class LocationClient {
	private static final String TAG = "LocationClient";

	private LocationManager locationManager;
	private LocationClientOption option = new LocationClientOption();
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean started = false;

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (option.getScanSpan() < 1000) {
				// 定位间隔小于1秒时只定位一次
				locationManager.removeUpdates(this);
			}
			notifyListeners(location);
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
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** 开始定位：按参数向各定位源请求位置，已有的最近位置立即回调一次 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		long minTime = option.getScanSpan() < 1000 ? 0 : option.getScanSpan();
		for (String provider : providers()) {
			try {
				locationManager.requestLocationUpdates(provider, minTime, 0, locationListener, Looper.getMainLooper());
			} catch (RuntimeException e) {
				Log.w(TAG, "requestLocationUpdates " + provider + " failed", e);
			}
		}
		postLastKnown();
	}

	public void stop() {
		if (!started) {
			return;
		}
		started = false;
		locationManager.removeUpdates(locationListener);
	}

	/**
	 * 请求一次定位，结果通过监听器返回。
	 * @return 0 请求已发出；1 定位服务未启动
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		postLastKnown();
		return 0;
	}

	private List<String> providers() {
		List<String> result = new ArrayList<String>();
		List<String> all = locationManager.getAllProviders();
		if (option.isOpenGps() && all.contains(LocationManager.GPS_PROVIDER)) {
			result.add(LocationManager.GPS_PROVIDER);
		}
		if (all.contains(LocationManager.NETWORK_PROVIDER)) {
			result.add(LocationManager.NETWORK_PROVIDER);
		}
		return result;
	}

	private void postLastKnown() {
		Location last = null;
		for (String provider : providers()) {
			try {
				Location l = locationManager.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			} catch (RuntimeException e) {
				Log.w(TAG, "getLastKnownLocation " + provider + " failed", e);
			}
		}
		if (last == null) {
			return;
		}
		final Location location = last;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					notifyListeners(location);
				}
			}
		});
	}

	private void notifyListeners(Location location) {
		BDLocation bdLocation = new BDLocation();
		// Coordinates are passed on as Android reports them. The real SDK converts them to the
		// coordinate type chosen in the options, such as bd09ll.
		bdLocation.setLatitude(location.getLatitude());
		bdLocation.setLongitude(location.getLongitude());
		bdLocation.setRadius(location.getAccuracy());
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(bdLocation);
		}
	}
}
