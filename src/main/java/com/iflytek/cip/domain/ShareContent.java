/*
 * Bundles what a share action needs: title, link, image address and text. All four are given to
 * the single constructor and can be changed later.
 */
package com.iflytek.cip.domain;

/**
 * 分享内容
 */
public class ShareContent {

    private String title;// 标题
    private String titleUrl;// 链接
    private String imgUrl;// 图片地址
    private String content;// 内容

    /**
     * The only constructor, so every instance is created with all four values, any of which may be
     * null.
     */
    public ShareContent(String title, String titleUrl, String imgUrl, String content) {
        this.title = title;
        this.titleUrl = titleUrl;
        this.imgUrl = imgUrl;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
