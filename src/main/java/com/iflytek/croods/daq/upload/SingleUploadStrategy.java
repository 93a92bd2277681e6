/*
 * Uploads pending logs on one background thread shared by every instance. startUpload sets a busy
 * flag under a lock and posts a single task. That task reads all pending logs, uploads each one,
 * removes those the uploader accepts, and then calls stopUpload to clear the flag. shutdown quits
 * the shared looper.
 */
package com.iflytek.croods.daq.upload;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.iflytek.croods.daq.IDataSource;
import com.iflytek.croods.daq.ILogUploader;
import com.iflytek.croods.daq.IUploadStrategy;
import com.iflytek.croods.daq.exception.UploadError;
import com.iflytek.croods.daq.model.ExpLog;
import com.iflytek.logger.UnicLog;

import java.util.List;

public class SingleUploadStrategy implements IUploadStrategy {
    private static final String TAG = SingleUploadStrategy.class.getSimpleName();

    // 用于数据源
    private IDataSource mDataSource;

    // 用于数据上传
    private ILogUploader mUploader;

    /**
     * Static, so every instance posts to one worker thread, created lazily under the class lock in
     * the constructor.
     */
    private static Looper sLooper = null;

    /**
     * While true, further startUpload calls only log and return.
     */
    private boolean mUploading = false;
    private Object mLocker = new Object();
    private Handler mWorkerThreadHandler = null;

    public SingleUploadStrategy(IDataSource datasource, ILogUploader uploader) {
        this.mDataSource = datasource;
        this.mUploader = uploader;

        synchronized (SingleUploadStrategy.class) {
            if (sLooper == null) {
                HandlerThread workerThread = new HandlerThread("SimpleUploadStrategy");
                workerThread.start();

                sLooper = workerThread.getLooper();
            }
        }

        // Each instance has its own handler, so stopUpload clears only this instance's queued
        // tasks.
        mWorkerThreadHandler = new Handler(sLooper);
    }

    @Override
    public void startUpload() {
        synchronized (mLocker) {
            if (mUploading) {
                UnicLog.i(TAG, "Logger is uploading...");
                return;
            } else {
                mUploading = true;
            }
        }

        upload();
    }

    private void upload() {
        mWorkerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // 读取数据源
                List<ExpLog> loggers = mDataSource.getAllPendingLog();

                // Ending here still clears the busy flag, so a later startUpload can run.
                if (loggers == null || loggers.isEmpty()) {
                    stopUpload();
                    return;
                }

                // A log whose upload returns false or throws UploadError stays in the data source
                // for the next pass.
                for (ExpLog log : loggers) {
                    try {
                        //上传数据
                        if (mUploader.upload(log)) {
                            //上传成功后，删除上传成功的数据
                            mDataSource.removeLog(log);
                        }
                    }catch (UploadError uploadError){
                    }
                }
                stopUpload();
            }
        });
    }

    @Override
    public void stopUpload() {
        if (mWorkerThreadHandler != null) {
            mUploading = false;
            mWorkerThreadHandler.removeCallbacksAndMessages(null);
            UnicLog.i(TAG, "Upload stopped, but you still can startUpload.");
        }
    }

    @Override
    public void shutdown() {
        stopUpload();
        // After this, the next constructed instance starts a fresh worker thread.
        if (sLooper != null) {
            sLooper.quit();
            sLooper = null;
            UnicLog.i(TAG, "Shutdown completely...");
        }
    }

}
