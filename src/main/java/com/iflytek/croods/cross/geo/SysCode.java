/*
 * Status codes returned by the geolocation plugin, which registers a message for every one of them
 * in its static block.
 */
package com.iflytek.croods.cross.geo;

/**
 * 状态码结果描述类。
 */
public class SysCode {
	public static final int GPS_AND_NETWORK_UNAVAILABLE = 70016; /** GPS和NETWORK同时不可用。*/

	public static final int DUPLICATE_LOCATION_TASK = 70017; /** 重复的定位任务。*/
	public static final int DUPLICATE_GEO_CODER_TASK = 70018; /** 重复Geocode定位任务。*/

	public static final int INVALID_STOP_LOCATION = 70019; /** 停止定位无效，定位任务为空，或未进行定位。*/

	public static final int GET_NO_ADDRESS = 50006; /** 无法获取地址。*/

	public static final int LOCATION_SERVICE_UNAVAILABLE = 70033;/** 位置服务不可用*/
}
