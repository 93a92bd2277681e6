package com.iflytek.mobilex.hybrid.constants;

import android.os.Environment;

/**
 * 混合框架的公共路径
 */
public class CrossConstants {

    /** 外部存储根目录 */
    public static String SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

    /** 框架文件根目录 */
    public static String ROOT_PATH = SDCARD_DIR + "iflytek/cross/";
}
