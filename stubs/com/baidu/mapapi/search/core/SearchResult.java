package com.baidu.mapapi.search.core;

/**
 * 百度地图SDK（SearchResult）的替身：检索结果的基类，error 为检索的错误码。
 */
public class SearchResult {
	public ERRORNO error = ERRORNO.NO_ERROR;

	/**
	 * Only NO_ERROR exists in this stub, while the SDK's ERRORNO also has failure codes such as
	 * RESULT_NOT_FOUND.
	 */
	public enum ERRORNO {
		NO_ERROR
	}
}
