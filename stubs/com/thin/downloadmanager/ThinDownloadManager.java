// 代替 ThinDownloadManager 库 (com.thin.downloadmanager.ThinDownloadManager) 的简易实现：
// 用 HttpURLConnection 在线程池里下载到请求给定的位置，进度、完成、失败都在主线程回调
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {

    public static final int STATUS_PENDING = 1;
    /**
     * Only pending, running and not-found are ever reported here, while the library also defines
     * states such as successful and failed.
     */
    public static final int STATUS_RUNNING = 1 << 3;
    public static final int STATUS_NOT_FOUND = 1 << 6;

    /** 服务器返回了错误码以外的失败(连接、读写出错) */
    public static final int ERROR_UNHANDLED_HTTP_CODE = 1010;

    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private final ThreadPoolExecutor mExecutor;
    private final Map<Integer, Integer> mStatus = new ConcurrentHashMap<Integer, Integer>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public ThinDownloadManager(int threadPoolSize) {
        mExecutor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>());
        mExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * 加入下载队列，返回下载id
     */
    public int add(DownloadRequest request) {
        int id = sNextId.getAndIncrement();
        request.setDownloadId(id);
        mStatus.put(id, STATUS_PENDING);
        mExecutor.execute(new DownloadTask(request));
        return id;
    }

    /**
     * 查询下载状态，不在队列中(未加入或已结束)返回 STATUS_NOT_FOUND
     */
    public int query(int downloadId) {
        Integer status = mStatus.get(downloadId);
        return status == null ? STATUS_NOT_FOUND : status;
    }

    private class DownloadTask implements Runnable, Comparable<DownloadTask> {
        private final DownloadRequest mRequest;

        DownloadTask(DownloadRequest request) {
            mRequest = request;
        }

        @Override
        public int compareTo(DownloadTask other) {
            int byPriority = other.mRequest.getPriority().ordinal() - mRequest.getPriority().ordinal();
            return byPriority != 0 ? byPriority : mRequest.getDownloadId() - other.mRequest.getDownloadId();
        }

        @Override
        public void run() {
            final int id = mRequest.getDownloadId();
            mStatus.put(id, STATUS_RUNNING);
            HttpURLConnection conn = null;
            File destination = new File(mRequest.getDestinationURI().getPath());
            try {
                conn = (HttpURLConnection) new URL(mRequest.getUri().toString()).openConnection();
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                int code = conn.getResponseCode();
                if (code / 100 != 2) {
                    fail(code, "HTTP " + code + " " + conn.getResponseMessage());
                    return;
                }
                long total = conn.getContentLength();
                File parent = destination.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(destination);
                try {
                    byte[] buffer = new byte[4096];
                    long done = 0;
                    int lastProgress = -1;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            int progress = (int) (done * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                progress(total, done, progress);
                            }
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                mStatus.remove(id);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DownloadStatusListenerV1 listener = mRequest.getStatusListener();
                        if (listener != null) {
                            listener.onDownloadComplete(mRequest);
                        }
                    }
                });
            } catch (IOException | RuntimeException e) {
                // This stub fails on the first error, while the library can retry a download under
                // a retry policy.
                destination.delete();
                fail(ERROR_UNHANDLED_HTTP_CODE, e.toString());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void progress(final long total, final long done, final int progress) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadStatusListenerV1 listener = mRequest.getStatusListener();
                    if (listener != null) {
                        listener.onProgress(mRequest, total, done, progress);
                    }
                }
            });
        }

        private void fail(final int errorCode, final String errorMessage) {
            mStatus.remove(mRequest.getDownloadId());
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadStatusListenerV1 listener = mRequest.getStatusListener();
                    if (listener != null) {
                        listener.onDownloadFailed(mRequest, errorCode, errorMessage);
                    }
                }
            });
        }
    }
}
