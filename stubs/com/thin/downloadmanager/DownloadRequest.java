// 代替 ThinDownloadManager 库的 DownloadRequest (com.thin.downloadmanager)：一次下载的地址、保存位置、优先级和回调
package com.thin.downloadmanager;

import android.net.Uri;

public class DownloadRequest {

    public enum Priority {
        LOW, NORMAL, HIGH
    }

    private final Uri mUri;
    private Uri mDestinationURI;
    private Priority mPriority = Priority.NORMAL;
    private DownloadStatusListenerV1 mStatusListener;
    private int mDownloadId;

    public DownloadRequest(Uri uri) {
        // There is no null or scheme check here, unlike the library, which rejects a null URI and
        // any scheme other than HTTP or HTTPS.
        mUri = uri;
    }

    public DownloadRequest setDestinationURI(Uri destinationURI) {
        mDestinationURI = destinationURI;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        mPriority = priority;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 statusListener) {
        mStatusListener = statusListener;
        return this;
    }

    public int getDownloadId() {
        return mDownloadId;
    }

    void setDownloadId(int downloadId) {
        mDownloadId = downloadId;
    }

    Uri getUri() {
        return mUri;
    }

    Uri getDestinationURI() {
        return mDestinationURI;
    }

    Priority getPriority() {
        return mPriority;
    }

    DownloadStatusListenerV1 getStatusListener() {
        return mStatusListener;
    }
}
