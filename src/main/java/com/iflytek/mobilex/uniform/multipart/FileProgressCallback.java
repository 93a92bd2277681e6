/*
 * Forwards each byte count written for one file to the owning request, paired with that file's
 * size.
 */
package com.iflytek.mobilex.uniform.multipart;

import com.iflytek.mobilex.volley.Request;

import java.io.File;

final class FileProgressCallback implements ProgressFileBody.ProgressListener {
    final Request request;
    final File file;
    FileProgressCallback(Request request, File file) {
        this.request = request;
        this.file = file;
    }

    /**
     * The request must implement MultipartParams or the cast fails; the total is read again from
     * file.length() on every call.
     */
    @Override
    public void onProgress(long transferred) {
        ((MultipartParams)request).onProgress(transferred, file.length());
    }
}
