/*
 * Declares starting, stopping and shutting down log uploading.
 */
package com.iflytek.croods.daq;

public interface IUploadStrategy {
    void startUpload();

    void stopUpload();

    void shutdown();
}
