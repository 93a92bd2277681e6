/*
 * Static helpers for the files a plugin install touches: checking and reading plugin.ini in a zip
 * package, opening plugin.ini from assets, an install directory or an in-memory string, finding
 * the code file in an install directory, checking free internal storage and building the install
 * path for html plugins. Each ini reader hands back an InputStream that the caller must close;
 * none of them parse the ini.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.iflytek.mobileXCorebusiness.pluginFramework.entities.CustomConstant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 插件文件：插件包（zip，根目录含 plugin.ini）、安装目录里的 plugin.ini 和 dex/jar/apk.
 */
final class PluginFileHelper {

	/** 插件描述文件 */
	private static final String PLUGIN_INI = "plugin.ini";

	/** 安装所需的最小剩余空间 10M */
	private static final long MIN_ROM_SPACE = 10L * 1024 * 1024;

	private PluginFileHelper() {
	}

	/**
	 * zip插件包是否合法（能打开且含 plugin.ini）
	 */
	protected static boolean checkZipPluginFile(String zipPath) {
		// Null paths, missing files and directories fail before any zip access.
		if (zipPath == null || !new File(zipPath).isFile()) {
			return false;
		}
		// Any IOException, including a file that is not a valid zip, yields false; the zip is
		// closed whether or not the entry exists.
		try {
			ZipFile zip = new ZipFile(zipPath);
			try {
				return zip.getEntry(PLUGIN_INI) != null;
			} finally {
				zip.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 读出zip插件包中的 plugin.ini
	 */
	protected static InputStream getZipPluginIniFile(String zipPath) throws IOException {
		// The entry is copied into memory before returning because its stream belongs to the
		// ZipFile, which the finally block closes.
		ZipFile zip = new ZipFile(zipPath);
		try {
			ZipEntry entry = zip.getEntry(PLUGIN_INI);
			if (entry == null) {
				// Returns null rather than throwing when the package has no plugin.ini, so callers
				// must check for null.
				return null;
			}
			InputStream in = zip.getInputStream(entry);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads in 4 KB chunks until read returns -1.
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return new ByteArrayInputStream(out.toByteArray());
		} finally {
			zip.close();
		}
	}

	/**
	 * apk插件给出的 ini 文本
	 */
	protected static InputStream parsePluginInfo(String iniString) throws IOException {
		// The text is encoded as UTF-8 bytes; a null string gives a null stream.
		return iniString == null ? null : new ByteArrayInputStream(iniString.getBytes("UTF-8"));
	}

	/**
	 * 安装目录中的 plugin.ini
	 */
	protected static InputStream getCachePluginIniFile(String installPath) throws IOException {
		// FileInputStream throws FileNotFoundException, an IOException, when the directory has no
		// plugin.ini.
		return new FileInputStream(new File(installPath, PLUGIN_INI));
	}

	/**
	 * assets 中的插件 ini
	 */
	protected static InputStream getAssetPluginIniFile(Context context, String iniFileName) throws IOException {
		return context.getAssets().open(iniFileName);
	}

	/**
	 * 安装目录中插件代码文件（dex、jar 或 apk）的路径，没有时返回 null
	 */
	protected static String getJarDexPath(String installPath) {
		// listFiles returns null when installPath is not a readable directory, which leads to a
		// null result.
		File[] files = new File(installPath).listFiles();
		if (files != null) {
			for (File file : files) {
				// The extension check ignores case, e.g. CLASSES.DEX matches; the first matching
				// file in listing order wins, and File.listFiles does not guarantee that order.
				String name = file.getName().toLowerCase();
				if (file.isFile() && (name.endsWith(".dex") || name.endsWith(".jar") || name.endsWith(".apk"))) {
					return file.getAbsolutePath();
				}
			}
		}
		return null;
	}

	/**
	 * 手机存储剩余空间是否够安装插件
	 */
	protected static boolean isRomAvailSpaceEnough() {
		StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
		// Requires strictly more than 10 MB (10485760 bytes) free on the data partition, so
		// exactly 10 MB fails.
		return statFs.getAvailableBytes() > MIN_ROM_SPACE;
	}

	/**
	 * html插件的安装目录：&lt;外部存储&gt;/&lt;宿主包名&gt;/html/&lt;插件id&gt;
	 */
	protected static String getHtmlInstallPath(String pluginId) {
		// The File from getExternalStorageDirectory is concatenated as its path string, e.g.
		// pluginId abc ends the path with /html/abc.
		return Environment.getExternalStorageDirectory() + File.separator + CustomConstant.PACKAGE_NAME
				+ File.separator + "html" + File.separator + pluginId;
	}
}
