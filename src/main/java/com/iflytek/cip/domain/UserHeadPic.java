/*
 * Pairs a user's avatar address with their nickname for display.
 */
package com.iflytek.cip.domain;

/**
 * 用户头像和昵称
 */
public class UserHeadPic {

    private String photoUrl;// 头像地址
    private String nickName;// 昵称

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
