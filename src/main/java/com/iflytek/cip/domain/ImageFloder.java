/*
 * Adds a folder path to the data inherited from PhotoTypeBean.
 */
package com.iflytek.cip.domain;

/**
 * 图片文件夹
 */
public class ImageFloder extends PhotoTypeBean {

    private String dir;// 文件夹路径

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }
}
