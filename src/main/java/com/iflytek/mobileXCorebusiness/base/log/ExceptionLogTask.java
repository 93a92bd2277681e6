/*
 * Appends one crash record to the shared exception log file under the app's external storage
 * folder, to be run on a worker thread. Each record holds the current date, app version, OS id and
 * download-source id joined by "|", user agent, the exception's stack trace, and finally the
 * caller's extra text.
 */
package com.iflytek.mobileXCorebusiness.base.log;

import android.content.Context;

import com.iflytek.mobileXCorebusiness.base.environment.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * 将异常信息记入日志
 *
 */
final class ExceptionLogTask implements Runnable {

	final Context context;
	final Exception e;
	final String log;

	ExceptionLogTask(Context context, Exception e, String s) {
		this.context = context;
		this.e = e;
		log = s;
	}

	/**
	 * 保存异常信息到本地文件中
	 */
	@Override
	public void run() {
		File dir = new File(DebugLog.DIR_EXT_VIAFLY);
		File f = new File(DebugLog.DIR_EXT_VIAFLY
				+ DebugLog.FILE_EXCEPITON_LOG);
		FileOutputStream fs;
		try {
			// Creates the log folder first, so that opening the file in append mode does not fail
			// the first time.
			dir.mkdirs();
			fs = new FileOutputStream(f, true);
			byte[] buffer = DebugLog.getDate().getBytes();
			String temStr = null;
			fs.write(buffer);

			fs.write('\n');

			temStr = Environment.getInstance(context).getAppConfig()
					.getVersion();
			fs.write(temStr.getBytes());
			fs.write('\n');

			String osInfo = Environment.getInstance(context).getAppConfig()
					.getOSID()
					+ "|"
					+ Environment.getInstance(context).getAppConfig()
							.getDownloadFromId();
			fs.write(osInfo.getBytes());
			fs.write('\n');
			
			
			temStr = Environment.getInstance(context).getAppConfig()
					.getUserAgent();
			fs.write(temStr.getBytes());
			fs.write('\n');
			
			// Wraps the same stream so the stack trace lands between the user-agent line and the
			// extra text.
			PrintStream ps = new PrintStream(fs);
			e.printStackTrace(ps);

			fs.write('\n');
			fs.write(log.getBytes());

			fs.close();
		} catch (FileNotFoundException e1) {

		} catch (IOException e1) {

		} catch (Exception e1) {
			
		}

	}

}
