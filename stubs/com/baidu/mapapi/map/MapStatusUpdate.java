package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 百度地图SDK（MapStatusUpdate）的替身：一次地图状态变更，未给出的项（null / NaN）保持不变。
 */
public final class MapStatusUpdate {
	final LatLng target;
	final float zoom;
	final float zoomBy;

	MapStatusUpdate(LatLng target, float zoom, float zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}
}
