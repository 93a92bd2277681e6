package com.baidu.mapapi.map;

/**
 * 百度地图SDK（BitmapDescriptorFactory）的替身：由资源id生成标注图标。
 */
public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
