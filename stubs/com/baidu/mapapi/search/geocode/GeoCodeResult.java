package com.baidu.mapapi.search.geocode;

/**
 * 百度地图SDK（GeoCodeResult）的替身：地理编码（地址到坐标）结果；替身不做正向地理编码，不会生成它。
 */
public class GeoCodeResult {
}
