/*
 * Holds the shareContent arguments as JsonUtil maps them: a SharePlatform code and the nested
 * parameters that buildShareParams converts.
 */
package com.iflytek.croods.cross.share;

public class ShareRequest {
    private int platform;
    private ShareParams shareParams;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public ShareParams getShareParams() {
        return shareParams;
    }

    public void setShareParams(ShareParams shareParams) {
        this.shareParams = shareParams;
    }
}
