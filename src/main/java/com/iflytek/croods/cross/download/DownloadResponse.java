/*
 * Immutable snapshot FileDownloader builds for each progress report and for success, with no
 * getters. On success both sizes hold the byte count actually received.
 */
package com.iflytek.croods.cross.download;

/**
 * 下载进度与结果（返回页面的 JSON）。
 */
public class DownloadResponse {

	private String url; /** 下载地址 */

	private String filePath; /** 本地文件路径 */

	private long totalSize; /** 文件大小（字节），未知时为 -1 */

	private long currentSize; /** 已下载大小（字节）*/

	public DownloadResponse(String url, String filePath, long totalSize, long currentSize) {
		this.url = url;
		this.filePath = filePath;
		this.totalSize = totalSize;
		this.currentSize = currentSize;
	}
}
