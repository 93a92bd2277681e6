/*
 * Started service that fetches an area's web resource zip, unpacks it into that area's folder
 * under the app's files directory, and records the area code with its version through HtmlDao. The
 * work runs on a new thread because onStartCommand runs on the main thread. The version is stored
 * only when both the download and the unzip succeed.
 */
package com.iflytek.cip.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.iflytek.cip.dao.HtmlDao;
import com.iflytek.cip.domain.HtmlBean;
import com.iflytek.mobileXCorebusiness.base.utils.FileManager;

import java.io.File;

/**
 * 下载区域的H5资源包（extra：downLoadUrl、areaCode、upkVersion），
 * 解压到 files/cip/public/wcportal/0.0.1/&lt;areaCode&gt;/ 并记录其版本
 */
public class DownLoadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; the service is only ever started with an Intent.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String url = intent.getStringExtra("downLoadUrl");
			final String areaCode = intent.getStringExtra("areaCode");
			final String version = intent.getStringExtra("upkVersion");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// For an area code "A1" the zip is files/A1.zip and it unpacks into
					// files/cip/public/wcportal/0.0.1/A1/.
					File zip = new File(getFilesDir(), areaCode + ".zip");
					String dest = getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaCode + "/";
					// The && short-circuits: unzip runs only after a successful download, and the
					// version is saved only when both succeed, so a failed update keeps the
					// previously recorded version.
					if (MyService.download(url, zip, null) && FileManager.unZip(zip.getAbsolutePath(), dest)) {
						HtmlBean bean = new HtmlBean();
						bean.setAreaCode(areaCode);
						bean.setVersion(version);
						new HtmlDao(DownLoadService.this).saveOrUpdateAccount(bean);
					}
					// The zip is removed whether the update worked or not, so a partial download
					// does not stay on disk.
					zip.delete();
					stopSelf();
				}
			}).start();
		}
		// The system will not restart the service after killing it, so an interrupted download is
		// simply dropped.
		return START_NOT_STICKY;
	}
}
