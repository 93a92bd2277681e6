/*
 * Declares uploading of one exception log or a list of them, with success reported as true and
 * failure as false or an UploadError.
 */
package com.iflytek.croods.daq;

import com.iflytek.croods.daq.exception.UploadError;
import com.iflytek.croods.daq.model.ExpLog;

import java.util.List;

public interface ILogUploader {
    /**
     * 上传成功，返回true，上传失败，返回false，抛出UploadError异常。
     */
    boolean upload(ExpLog expLog) throws UploadError;

    boolean upload(List<ExpLog> expLogs) throws UploadError;

}
