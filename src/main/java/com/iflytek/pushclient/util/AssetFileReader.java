/*
 * Reads a bundled asset file into one string, logging the file name and the text read through
 * PushLog.
 */
package com.iflytek.pushclient.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetFileReader {
	
	/**
	 * 从asset 里面读出文件内容
	 * */
	public static String readAssetFile(Context ctx,String configName){
		String result = "";
		InputStreamReader is = null ;
		PushLog.warn("AssertUtils", "filename = " + configName);
		try {
			is = new InputStreamReader(ctx.getResources().getAssets().open(configName));
			BufferedReader br = new BufferedReader(is);
			String line;
			while ((line = br.readLine()) != null) {
				// Lines are joined with no separator, so "a\nb" comes back as "ab".
				result += line;
			}
		} catch (Exception e) {
			// Errors are swallowed; the caller gets whatever was read before the failure, or the
			// empty string if opening failed.
			PushLog.warn("AssertUtils", "getFromAssets | read "
					+ configName + ", error", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		PushLog.warn("AssertUtils", "filename = " + configName+
				"  result =" + result);
		return result;
	}

}
