/*
 * Acts on the result of an update check. A null result posts DISPOSE_EMPTY. Without an app update
 * it goes straight to resource handling. With one, it shows a dialog that cannot be cancelled: OK
 * queues the APK in DownloadManager, and cancel either finishes the activity (update mode 1) or
 * goes on to resource handling. Resource handling saves the server's latest time and posts
 * DISPOSE_EMPTY when the list is empty, or else starts a ResourceHandler that reports through
 * MyHandler. MyHandler saves LAST_UPGRADE_TIME, which CrossLadder reads for its next check.
 */
package com.iflytek.cip.util.frameconfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.cip.R;
import com.iflytek.croods.cross.update.IVersionHandler;
import com.iflytek.croods.cross.update.resource.DownloadFailed;
import com.iflytek.croods.cross.update.resource.ResourceDownloadInfo;
import com.iflytek.croods.cross.update.resource.ResourceHandler;
import com.iflytek.croods.cross.update.vo.AppVO;
import com.iflytek.croods.cross.update.vo.ResourceVO;
import com.iflytek.croods.cross.update.vo.UpgradeVO;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.hybrid.constants.CrossConstants;
import com.iflytek.mobilex.utils.MD5Util;
import com.iflytek.mobilex.utils.PreferencesUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class CrossVersionHandler implements IVersionHandler {

    private static final String TAG = CrossVersionHandler.class.getSimpleName();

    /**
     * Preference key under which the id of the queued APK download is saved.
     */
    public static final String DOWNLOAD_ID = "croods.upgrade.download.id"; // 下载ID

    private static final String APK_SUFFIX = ".apk";
    private static final String RES_DOWNLOAD_DIR = CrossConstants.ROOT_PATH + "resources/";
    private static final String APK_DOWNLOAD_DIR = "download";

    /**
     * Message codes posted to the handler, which the callback given to the constructor receives.
     */
    public static final int APK_DOWNLOADING = 114;
    public static final int APK_DOWN_FAILED = 115;
    public static final int DISPOSE_EMPTY = 113;

    private Activity mActivity = null;
    private Handler mHandler = null;

    public CrossVersionHandler(Activity activity, Handler.Callback callback) {
        this.mActivity = activity;
        // MyHandler keeps only a weak reference to this object, so queued messages do not keep the
        // activity reachable.
        this.mHandler = new MyHandler(this, callback);
    }

    @Override
    public void handleVersion(UpgradeVO upgradeVo) {
        if (null == upgradeVo) {
            UnicLog.e(TAG, "Null from server.");
            mHandler.sendEmptyMessage(DISPOSE_EMPTY);
        } else {
            final AppVO appVo = upgradeVo.getAppVO();
            final List<ResourceVO> resVos = upgradeVo.getResVOs();
            final long lastUpdateTime = upgradeVo.getLatestUpdateTime();
            if (null == appVo) {
                handleResUpdate(resVos, lastUpdateTime);
            } else {
                AlertDialog.Builder dlg = new AlertDialog.Builder(mActivity);
                String desc = appVo.getUpdateDesc();
                if (TextUtils.isEmpty(desc)) {
                    desc = mActivity.getString(R.string.version_content);
                }
                dlg.setMessage(desc);
                dlg.setTitle(mActivity.getString(R.string.version_title, appVo.getUpdateVer()));
                dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // After OK only the APK download is started; resources are not updated
                            // on this path. Errors from setDestination send APK_DOWN_FAILED
                            // instead of APK_DOWNLOADING.
                            downloadAPK(appVo);
                            mHandler.sendEmptyMessage(APK_DOWNLOADING);
                        } catch (DownloadFailed downloadFailed) {
                            UnicLog.w(TAG, downloadFailed.getMessage(), downloadFailed);
                            mHandler.sendEmptyMessage(APK_DOWN_FAILED);
                        }
                        dialog.dismiss();
                    }
                });
                dlg.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 强制更新时取消即退出
                        if (1 == appVo.getUpdateMode()) {
                            dialog.dismiss();
                            mActivity.finish();
                        } else {
                            // A non-forced cancel continues exactly as if there were no app
                            // update.
                            handleResUpdate(resVos, lastUpdateTime);
                            dialog.dismiss();
                        }
                    }
                });
                // The back key cannot close the dialog, so one of the two buttons always decides
                // what happens next.
                dlg.setCancelable(false);
                dlg.show();
            }
        }
    }

    // 处理Resource更新
    private void handleResUpdate(List<ResourceVO> resVos, long lastUpdateTime) {
        if (null == resVos || resVos.isEmpty()) {
            UnicLog.i(TAG, "Resource is null, last update time:" + lastUpdateTime);
            // A time of -1 is not saved, so the earlier stored time stays in use for the next
            // check.
            if (-1L != lastUpdateTime) {
                PreferencesUtils.putLong(mActivity, CrossLadder.LAST_UPGRADE_TIME, lastUpdateTime);
            }
            mHandler.sendEmptyMessage(DISPOSE_EMPTY);
        } else {
            // Resources download into RES_DOWNLOAD_DIR and land in the same destination directory
            // that CrossLadder unpacks the bundled archive into.
            ResourceDownloadInfo downInfo = new ResourceDownloadInfo(resVos, lastUpdateTime, RES_DOWNLOAD_DIR, ConfigParser.getDestinationDir());
            ResourceHandler downloader = new ResourceHandler(mHandler, downInfo);
            downloader.start();
        }
    }

    // 程序包下载
    private void downloadAPK(AppVO version) throws DownloadFailed {
        DownloadManager dManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(version.getUpdateAddr());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        setDestination(request, version);
        request.setDescription(version.getUpdateDesc());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(version.getUpdateName());
        request.setMimeType("application/vnd.android.package-archive");
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        long id = dManager.enqueue(request);
        // The id is saved under DOWNLOAD_ID so it can be read back after the download finishes.
        PreferencesUtils.putLong(mActivity, DOWNLOAD_ID, id);
    }

    /**
     * 设置APK下载地址。
     */
    private void setDestination(DownloadManager.Request request, AppVO version) throws DownloadFailed {
        // Uses the public "download" directory on external storage, creating it if it is missing.
        File file = Environment.getExternalStoragePublicDirectory(APK_DOWNLOAD_DIR);
        if (null == file) {
            throw new DownloadFailed("file is null");
        }
        if (!file.exists() && !file.mkdirs()) {
            throw new DownloadFailed("cannot mkdirs");
        }
        // Rejects a path that exists but is a plain file, because the APK cannot be placed inside
        // it.
        if (file.exists() && !file.isDirectory()) {
            throw new DownloadFailed("file is not directory");
        }
        // The file name is the MD5 of the update name followed by the version, plus .apk, so a
        // given name and version always map to the same file.
        request.setDestinationUri(Uri.withAppendedPath(Uri.fromFile(file), MD5Util.encode(version.getUpdateName() + version.getUpdateVer()) + APK_SUFFIX));
    }


    private static class MyHandler extends Handler {
        private WeakReference<CrossVersionHandler> mVersionHandler = null;

        public MyHandler(CrossVersionHandler handler, Callback callback) {
            super(callback);
            this.mVersionHandler = new WeakReference<>(handler);
        }

        /**
         * Android passes each message to the constructor's callback first, and this method runs
         * only when that callback is null or returns false.
         */
        @Override
        public void handleMessage(Message msg) {
            CrossVersionHandler handler = mVersionHandler.get();
            // Once the version handler has been garbage collected, messages are ignored.
            if (null != handler) {
                Long last = (Long) msg.obj;
                // 资源更新成功后记录更新时间
                if (111 == msg.what) {
                    // A time of -1 is not saved, the same rule handleResUpdate follows.
                    if (-1L != last.longValue()) {
                        PreferencesUtils.putLong(handler.mActivity, CrossLadder.LAST_UPGRADE_TIME, last);
                    }
                }
            }
        }
    }
}
