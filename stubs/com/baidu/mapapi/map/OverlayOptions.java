package com.baidu.mapapi.map;

/**
 * 百度地图SDK（OverlayOptions）的替身：覆盖物的选项，交给 BaiduMap.addOverlay 生成覆盖物。
 */
public abstract class OverlayOptions {
	abstract Overlay createOverlay();
}
