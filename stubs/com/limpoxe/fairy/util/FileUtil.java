package com.limpoxe.fairy.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * limpoxe Android-Plugin-Framework 工具类（FileUtil）的替身：文件复制。
 */
public class FileUtil {
	private static final String TAG = "FileUtil";

	/**
	 * 复制文件。
	 * @param source 源文件路径
	 * @param dest 目标文件路径
	 * @param overwrite 目标已存在时是否覆盖
	 * @return 是否复制成功（目标已存在且不覆盖时为 false）
	 */
	public static boolean copyFile(String source, String dest, boolean overwrite) {
		File destFile = new File(dest);
		if (destFile.exists() && !overwrite) {
			return false;
		}
		File parent = destFile.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(destFile);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			Log.e(TAG, "copyFile failed: " + source + " -> " + dest, e);
			return false;
		} finally {
			close(in);
			close(out);
		}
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
