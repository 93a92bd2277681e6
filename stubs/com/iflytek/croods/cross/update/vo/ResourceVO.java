/*
 * Stands in for com.iflytek.croods.cross.update.vo.ResourceVO of iFlytek's "croods" update module (not served by
 * any registry): one changed web resource package (a zip unpacked over the web root).
 */
package com.iflytek.croods.cross.update.vo;

public class ResourceVO {

    /** Address of the zip. */
    private String resUrl;

    /** MD5 of the zip (may be empty). */
    private String resMd5;

    public String getResUrl() {
        return resUrl;
    }

    public String getResMd5() {
        return resMd5;
    }
}
