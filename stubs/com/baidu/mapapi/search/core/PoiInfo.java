package com.baidu.mapapi.search.core;

/**
 * 百度地图SDK（PoiInfo）的替身：检索结果中的一个兴趣点。
 */
public class PoiInfo {
	public String name;
}
