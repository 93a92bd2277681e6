/*
 * Positive values pass through unchanged; 0 or a negative value, including the 0 of an absent
 * field, becomes SHARE_TEXT.
 */
package com.iflytek.croods.cross.share;

/**
 * 分享类型：页面传入的 shareType 即分享平台的类型，未指定时按文本分享。
 */
public class ShareType {

    /** 文本分享 */
    public static final int SHARE_TEXT = 1;

    public static int getShareType(int shareType) {
        return shareType > 0 ? shareType : SHARE_TEXT;
    }
}
