package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 百度地图SDK（MapStatusUpdateFactory）的替身：生成地图状态变更。
 */
public final class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng, Float.NaN, 0);
	}

	public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new MapStatusUpdate(latLng, zoom, 0);
	}

	public static MapStatusUpdate newMapStatus(MapStatus mapStatus) {
		return new MapStatusUpdate(mapStatus.target, mapStatus.zoom, 0);
	}

	/** 放大一级 */
	public static MapStatusUpdate zoomIn() {
		return new MapStatusUpdate(null, Float.NaN, 1);
	}

	/** 缩小一级 */
	public static MapStatusUpdate zoomOut() {
		return new MapStatusUpdate(null, Float.NaN, -1);
	}
}
