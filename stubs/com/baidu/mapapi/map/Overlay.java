package com.baidu.mapapi.map;

/**
 * 百度地图SDK（Overlay）的替身：地图上的覆盖物，由 BaiduMap.addOverlay 生成并保存在地图中。
 */
public abstract class Overlay {
	int zIndex;
}
