/*
 * Setter-only result of a third-party login, where unset ints stay 0 and strings null. An unset
 * gender therefore reads as 0, male by its comment, and not as 2, unknown.
 */
package com.iflytek.croods.cross.share;

/**
 * 第三方登录结果（返回页面的 JSON）。
 */
public class LoginResponse {
    private int platformType;
    private String uid;
    private String nickname;
    private String imageUrl;
    private int gender; // 0 男，1 女，2 未知

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
