/*
 * Runs an update check in the background. On a worker thread it first unpacks the bundled web
 * archive into the hybrid destination directory when the app's version code has grown since the
 * last unpack. It then asks Renovator for upgrades since the stored last upgrade time and passes
 * the result to an IVersionHandler on the main thread. Each CrossLadder instance runs at most one
 * unfinished check at a time.
 */
package com.iflytek.cip.util.frameconfig;

import android.content.Context;
import android.os.AsyncTask;

import com.iflytek.cip.util.ConfigUtil;
import com.iflytek.croods.cross.update.IVersionHandler;
import com.iflytek.croods.cross.update.Renovator;
import com.iflytek.croods.cross.update.vo.UpgradeVO;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.utils.PackageUtils;
import com.iflytek.mobilex.utils.PreferencesUtils;
import com.iflytek.mobilex.utils.ZipUtil;

import java.io.IOException;

public class CrossLadder {

	private static final String TAG = CrossLadder.class.getSimpleName();

	public static final String LAST_UPGRADE_TIME = "last_upgrade_time";
	public static final String LAST_VERSION = "last_version_code"; // 用于存储
	// 最后一次升级时app的版本号。
	private static final String ASSETS_NAME = "cross_web.zip";

	private CheckVersion mVersionTask = null;

	/**
	 * 检查更新版本。
	 */
	public void upgrade(Context context, IVersionHandler handler) {
		UnicLog.i(TAG, "Current mode:" + ConfigUtil.DevMode.parseMode(0));
		// A call made while the previous task is pending or running is dropped, not queued; a new
		// task starts only once the last one has finished.
		if (mVersionTask != null
				&& mVersionTask.getStatus() != AsyncTask.Status.FINISHED) {
			UnicLog.i(TAG, "Task is executing...");
		} else {
			mVersionTask = new CheckVersion(context, handler);
			mVersionTask.execute();
		}
	}

	private static class CheckVersion extends AsyncTask<Void, Void, UpgradeVO> {

		private Context mContext = null;
		private IVersionHandler mVersionHandler = null;

		public CheckVersion(Context context, IVersionHandler mVersionHandler) {
			this.mContext = context;
			this.mVersionHandler = mVersionHandler;
		}

		@Override
		protected UpgradeVO doInBackground(Void... params) {
			checkAndUnzip(mContext);
			long dateTime = PreferencesUtils.getLong(mContext,
					LAST_UPGRADE_TIME);
			Renovator renovator = new Renovator();
			return renovator.checkFromServer(mContext, dateTime,
					10);
		}

		@Override
		protected void onPostExecute(UpgradeVO upgradeVO) {
			// Without a handler the server result is only logged and then lost.
			if (null == mVersionHandler) {
				UnicLog.e(TAG,
						"Version Handler is not injected, please check it.");
			} else {
				mVersionHandler.handleVersion(upgradeVO);
			}
		}

		private void checkAndUnzip(Context context) {
			// The default of 0 means the archive is unpacked on first run whenever the installed
			// version code is positive.
			int lastVersionCode = PreferencesUtils.getInt(context, LAST_VERSION, 0);
			int curVersionCode = PackageUtils.getAppVersionCode(context);

			if (lastVersionCode < curVersionCode) {
				String destination = ConfigParser.getDestinationDir();
				try {
					ZipUtil.unzipAssets(context, ASSETS_NAME, destination);
					// The version code is saved only after a successful unpack, so a failed unpack
					// is tried again on the next check.
					PreferencesUtils.putInt(context, LAST_VERSION, curVersionCode);
				} catch (IOException e) {
					UnicLog.w(TAG, e.getMessage(), e);
				}
			}
		}
	}
}
