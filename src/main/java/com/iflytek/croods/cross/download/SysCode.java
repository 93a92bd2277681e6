/*
 * Groups the download status codes, the default download directory and the timestamp pattern as
 * constants that have no behavior of their own.
 */
package com.iflytek.croods.cross.download;

import com.iflytek.mobilex.hybrid.constants.CrossConstants;

/**
 * 状态码结果描述类。
 */
public class SysCode {
	public static final int URL_UNAVAILABLE = 70026; /** url链接不可用。*/

	public static final int DOWNLOAD_DIR_UNAVAILABLE = 70027; /** 下载目录不可用。*/

	public static final int DUPLICATE_DOWNLOAD_TASK = 70028; /** 已存在下载任务。*/

	public static final int DOWNLOAD_FAIL = 70029; /** 文件下载失败。*/

	public static final int DOWNLOAD_HAS_STOPPED = 70030; /** 下载任务已停止。*/

	public static final int DOWNLOAD_LISTEN_FOR_NOTHING = 70031; /** 不存在下载任务监听。*/

	/**
	 * The trailing slash lets a file name be appended directly to the platform root path plus
	 * "download/".
	 */
	public static final String DEFAULT_DOWNLOAD_DIR = CrossConstants.ROOT_PATH + "download/";

	public static final String DEAFULT_FORMAT = "yyyyMMddHHmmss"; /** yyyyMMddHHmmss格式。*/

}
