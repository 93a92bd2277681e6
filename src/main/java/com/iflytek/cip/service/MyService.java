/*
 * Downloads a new app installation package to external storage with progress shown in the
 * notification bar, then opens the system installer. onStartCommand starts the work on a new
 * thread; the static download method streams a URL into a file and is also reused by
 * DownLoadService without a notification. A flag is saved in preferences before the installer
 * opens so later startup can recheck versions.
 */
package com.iflytek.cip.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.iflytek.cip.util.DownloadNotificationUtil;
import com.iflytek.cip.util.frameconfig.DockConstants;
import com.iflytek.mobilex.utils.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包（extra：apk_name 文件名，url 下载地址），下载完成后打开安装界面
 */
public class MyService extends Service {

	private static final String TAG = "MyService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String url = intent.getStringExtra("url");
			// Saved under the external storage "download" folder with the name passed in extra
			// apk_name.
			final File apk = new File(Environment.getExternalStorageDirectory(), "download/" + intent.getStringExtra("apk_name"));
			final DownloadNotificationUtil notification = new DownloadNotificationUtil(url, this);
			// The progress notification is shown before the thread starts and cancelled after
			// download returns, whatever the result.
			notification.showProgressNotify();
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean ok = download(url, apk, notification);
					notification.cancleProgressNotify();
					if (ok) {
						// 装上新版本后，CrossActivity 再做一次框架的版本与网页资源检查
						PreferencesUtils.putBoolean(MyService.this, DockConstants.APK_INSTALL, true);
						// Opened from a file URI with the package-archive MIME type;
						// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
						// Service, not an Activity.
						Intent install = new Intent(Intent.ACTION_VIEW);
						install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(install);
					}
					// Called on success and failure alike, so the service ends once its one
					// download is done.
					stopSelf();
				}
			}).start();
		}
		// Not restarted by the system if killed; the download must be requested again.
		return START_NOT_STICKY;
	}

	/**
	 * 下载文件到 dest，进度写入通知栏
	 */
	static boolean download(String url, File dest, DownloadNotificationUtil notification) {
		// Returns true only after the whole response body has been written to dest; any exception
		// is logged with the URL and reported as false.
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 10 seconds to connect.
			conn.setConnectTimeout(10000);
			// getContentLength gives -1 when the server sends no length; progress is then never
			// updated.
			int total = conn.getContentLength();
			// Creates missing parent folders, such as the "download" folder, before the file is
			// opened for writing.
			dest.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int len;
			long done = 0;
			// Copies in 8 KB blocks until read returns -1 at end of stream.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				if (notification != null && total > 0) {
					// Percent done: done is a long so done * 100 cannot overflow int; for total
					// 4,000,000 and done 1,000,000 this sends 25.
					notification.updateNotification((int) (done * 100 / total));
				}
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "download failed: " + url, e);
			return false;
		} finally {
			// Runs after both return paths, so the connection is always released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
