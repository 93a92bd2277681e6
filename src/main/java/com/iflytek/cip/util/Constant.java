package com.iflytek.cip.util;

import android.os.Environment;

import java.io.File;

/**
 * 常量
 */
public class Constant {

    /**
     * 拍照图片保存目录
     */
    public static final String CAMERA_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "CIP_CAMERA" + File.separator;
}
