/*
 * Downloads one URL into a directory on a thread of its own and reports through a
 * DownloadCallback. execute starts the thread; download checks the directory, requires HTTP 200,
 * calls start, and copies 8 KB chunks with progress reports before ending with fail, cancel or
 * success. cancel and setCallback may come from other threads, and the volatile fields carry those
 * changes to the download thread.
 */
package com.iflytek.croods.cross.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件下载任务：在子线程中把 url 下载到指定目录，通过 {@link DownloadCallback} 报告开始、进度、完成、失败和取消。
 */
public class FileDownloader {

	/**
	 * Milliseconds, applied both to connecting and to each read.
	 */
	private static final int TIMEOUT = 15000;

	private final String mUrl;

	private final String mDir;

	private volatile DownloadCallback mCallback;

	private volatile boolean mAlive = false;

	private volatile boolean mCanceled = false;

	public FileDownloader(String url, String dir, DownloadCallback callback) {
		mUrl = url;
		mDir = dir.endsWith(File.separator) ? dir : dir + File.separator;
		mCallback = callback;
	}

	/**
	 * 改由 callback 接收之后的进度和结果。
	 */
	public void setCallback(DownloadCallback callback) {
		mCallback = callback;
	}

	public boolean isAlive() {
		return mAlive;
	}

	/**
	 * 开始下载。
	 */
	public void execute() {
		// Set before the thread starts, so isAlive is already true when execute returns; the
		// finally clears it even if download throws.
		mAlive = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					download();
				} finally {
					mAlive = false;
				}
			}
		}, "FileDownloader").start();
	}

	/**
	 * 取消下载。
	 */
	public void cancel() {
		mCanceled = true;
	}

	private void download() {
		File dir = new File(mDir);
		// Creates a missing directory, and reports a failure only when the directory is absent and
		// cannot be created.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			mCallback.fail(SysCode.DOWNLOAD_DIR_UNAVAILABLE);
			return;
		}

		HttpURLConnection connection;
		int code;
		try {
			connection = (HttpURLConnection) new URL(mUrl).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// getResponseCode sends the request. A non-HTTP URL fails the cast; this and the other
			// errors caught here are reported as URL_UNAVAILABLE with the address.
			code = connection.getResponseCode();
		} catch (IOException | ClassCastException | IllegalArgumentException e) {
			mCallback.fail(SysCode.URL_UNAVAILABLE, mUrl);
			return;
		}
		// Any status other than 200, such as 404 or 206, is treated as unavailable.
		if (code != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			mCallback.fail(SysCode.URL_UNAVAILABLE, mUrl);
			return;
		}

		File file = new File(dir, fileName());
		long total = connection.getContentLength();
		long current = 0;
		int lastPercent = -1;
		mCallback.start();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = connection.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				// Checked after each read, so the chunk just read is dropped and the loop ends.
				if (mCanceled) {
					break;
				}
				out.write(buffer, 0, len);
				current += len;
				// With total 200000, the first 8192 bytes give 4%. A report fires only when the
				// whole percent changes, at most about 101 times; an unknown total (-1) reports
				// every chunk.
				int percent = total > 0 ? (int) (current * 100 / total) : -1;
				if (percent != lastPercent || total <= 0) {
					lastPercent = percent;
					mCallback.progress(new DownloadResponse(mUrl, file.getAbsolutePath(), total, current));
				}
			}
		} catch (IOException e) {
			mCallback.fail(SysCode.DOWNLOAD_FAIL);
			// The partial file is deleted; the finally block still closes the streams and the
			// connection.
			file.delete();
			return;
		} finally {
			close(in);
			close(out);
			connection.disconnect();
		}

		if (mCanceled) {
			file.delete();
			mCallback.cancel();
		} else {
			// current serves as both sizes, so a download without a Content-Length still reports
			// its real size.
			mCallback.success(new DownloadResponse(mUrl, file.getAbsolutePath(), current, current));
		}
	}

	/**
	 * 文件名取自 url 的最后一段，没有时按时间命名。
	 */
	private String fileName() {
		// Takes the text after the last '/' once the query is removed: ".../files/app.apk?v=2"
		// gives "app.apk". A URL ending in '/' gets a timestamp name, and an existing file with
		// the same name is overwritten.
		String path = mUrl;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (name.length() == 0) {
			name = new SimpleDateFormat(SysCode.DEAFULT_FORMAT, Locale.US).format(new Date());
		}
		return name;
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
