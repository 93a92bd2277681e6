/*
 * Exposes a multipart request's file parts and text parts, plus a callback that receives upload
 * progress as bytes written and the total.
 */
package com.iflytek.mobilex.uniform.multipart;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 多部分请求的文件参数、文本参数及上传进度回调。
 */
public interface MultipartParams {
    Map<String, List<File>> getFileParams();
    Map<String, String> getTextParams();
    void onProgress(long progress, long total);
}
