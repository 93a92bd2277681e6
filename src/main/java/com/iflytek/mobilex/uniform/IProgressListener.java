/*
 * Receives upload progress; ServerAPI reports it only when the total size is known.
 */
package com.iflytek.mobilex.uniform;

/**
 * 上传进度监听，progress 取值 0~1。
 */
public interface IProgressListener {
    void onProgress(double progress);
}
