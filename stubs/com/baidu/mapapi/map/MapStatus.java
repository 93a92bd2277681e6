package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 百度地图SDK（MapStatus）的替身：地图状态（中心点与缩放级别）。
 */
public class MapStatus {
	/** 地图中心点 */
	public final LatLng target;
	/** 缩放级别 */
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static final class Builder {
		private float zoom = Float.NaN;

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		/** 未设置的项沿用地图当前的状态 */
		public MapStatus build() {
			// The target stays null because, unlike the SDK's Builder, this stub has no target
			// setter.
			return new MapStatus(null, zoom);
		}
	}
}
