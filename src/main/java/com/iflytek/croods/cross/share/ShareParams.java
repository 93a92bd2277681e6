/*
 * Getter-only holder: no constructor or setter assigns the fields, so they must be filled from
 * outside, such as by deserializing the page's shareParams. An absent shareType stays 0, which
 * ShareType.getShareType turns into text sharing, and absent strings are null.
 */
package com.iflytek.croods.cross.share;

/**
 * 页面传入的分享内容（shareParams）。
 */
public class ShareParams {
    private String shareTitle;
    private String shareText;
    private int shareType;
    private String shareUrl;
    private String shareTitleUrl;
    private String shareSite;
    private String shareSiteUrl;
    private String shareMusicUrl;
    private String filePath;
    private String imagePath;

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareText() {
        return shareText;
    }

    public int getShareType() {
        return shareType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareTitleUrl() {
        return shareTitleUrl;
    }

    public String getShareSite() {
        return shareSite;
    }

    public String getShareSiteUrl() {
        return shareSiteUrl;
    }

    public String getShareMusicUrl() {
        return shareMusicUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
