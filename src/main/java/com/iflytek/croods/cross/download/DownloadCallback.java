package com.iflytek.croods.cross.download;

/**
 * 文件下载回调（在下载线程中调用）。
 */
public interface DownloadCallback {

	/** 开始下载。*/
	void start();

	/** 下载进度。*/
	void progress(DownloadResponse response);

	/** 下载完成。*/
	void success(DownloadResponse response);

	/** 下载失败，errCode 为结果码，params 填充描述。*/
	void fail(int errCode, Object... params);

	/** 下载已取消。*/
	void cancel();
}
