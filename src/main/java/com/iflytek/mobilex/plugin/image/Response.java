/*
 * Holds the outcome of one image operation as fields that can only be set: path, size,
 * modification time, an EXIF map and pixel dimensions.
 */
package com.iflytek.mobilex.plugin.image;

import java.util.Map;

/**
 * 图片处理结果（返回页面的 JSON）。
 */
public class Response {
    private String filePath;
    private long fileSize;
    private long modifyTime;
    /**
     * Raw Map, so neither the EXIF keys nor their values are typed.
     */
    private Map exifInfo;
    private int imageWidth;
    private int imageHeight;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setExifInfo(Map exifInfo) {
        this.exifInfo = exifInfo;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }
}
