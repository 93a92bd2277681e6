/*
 * Constants shared by the QR plugin: the timestamp pattern and suffix for generated file names,
 * the default save directory, and the plugin's two result codes.
 */
package com.iflytek.croods.cross.qrcode;

import com.iflytek.mobilex.hybrid.constants.CrossConstants;

public class SysCode {
    public static final String DEAFULT_FORMAT = "yyyyMMddHHmmss";
    /*** 图片名称后缀 */
    public static final String FILE_SUFFIX = ".jpg";
    /*** 默认二维码保存图片目录 */
    public static final String DEFAULT_QRCODE_DIR = CrossConstants.ROOT_PATH + "qrcode/";
    /*** 扫描结果不是一个二维码 */
    public static final int INVALID_QRCODE = 70040;
    /*** 生成图片失败 */
    public static final int GENERATE_IMAGE_FAIL = 70041;
}
