/*
 * Wraps ImageUtil.imgToBase64 so that a null or empty result becomes an exception naming the path.
 */
package com.iflytek.cip.util;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 读取图片文件，压缩后返回Base64文本
     */
    public static String getImageFileContent(String path) throws Exception {
        String content = ImageUtil.imgToBase64(path);
        if (content == null || content.length() == 0) {
            throw new Exception("图片读取失败：" + path);
        }
        return content;
    }
}
