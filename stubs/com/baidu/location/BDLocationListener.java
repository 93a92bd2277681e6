package com.baidu.location;

/**
 * 百度定位SDK（BDLocationListener）的替身：定位结果回调。
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
