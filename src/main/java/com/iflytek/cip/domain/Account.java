/*
 * Stored profile record mapped by the framework annotations to table CIP_USER_ACCOUNT, with one
 * column per annotated field. It has only plain getters and setters, with no validation or
 * conversion of any value.
 */
package com.iflytek.cip.domain;

import com.iflytek.android.framework.db.Column;
import com.iflytek.android.framework.db.Entity;

/**
 * 用户信息
 */
@Entity(table = "CIP_USER_ACCOUNT")
public class Account {

    /**
     * The only column with options: it is the primary key and has auto enabled. It is a boxed
     * Long, so it can hold null.
     */
    @Column(auto = true, pk = true)
    private Long id;

    /**
     * Every column except id is text, including order, sex, level and status values, so code
     * reading them must compare strings, not numbers or booleans.
     */
    @Column
    private String userId;// 用户id

    @Column
    private String loginName;// 登录名

    @Column
    private String orderNum;// 排序

    @Column
    private String name;// 姓名

    @Column
    private String sex;// 性别

    @Column
    private String headAddress;// 头像地址

    /**
     * The identity-card number and image fields are stored exactly as given; this class changes
     * nothing about them.
     */
    @Column
    private String sfzh;// 身份证号

    @Column
    private String sfzhFront;// 身份证正面

    @Column
    private String sfzhOpposite;// 身份证反面

    @Column
    private String certifyType;// 认证类型

    @Column
    private String authenticateLevel;// 认证级别

    @Column
    private String isAuthority;// 认证状态

    @Column
    private String certifyImgUrl;// 认证照片地址

    /**
     * Returns null until a value is set, because nothing in this class assigns it.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeadAddress() {
        return headAddress;
    }

    public void setHeadAddress(String headAddress) {
        this.headAddress = headAddress;
    }

    public String getSfzh() {
        return sfzh;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }

    public String getSfzhFront() {
        return sfzhFront;
    }

    public void setSfzhFront(String sfzhFront) {
        this.sfzhFront = sfzhFront;
    }

    public String getSfzhOpposite() {
        return sfzhOpposite;
    }

    public void setSfzhOpposite(String sfzhOpposite) {
        this.sfzhOpposite = sfzhOpposite;
    }

    public String getCertifyType() {
        return certifyType;
    }

    public void setCertifyType(String certifyType) {
        this.certifyType = certifyType;
    }

    public String getAuthenticateLevel() {
        return authenticateLevel;
    }

    public void setAuthenticateLevel(String authenticateLevel) {
        this.authenticateLevel = authenticateLevel;
    }

    public String getIsAuthority() {
        return isAuthority;
    }

    public void setIsAuthority(String isAuthority) {
        this.isAuthority = isAuthority;
    }

    public String getCertifyImgUrl() {
        return certifyImgUrl;
    }

    public void setCertifyImgUrl(String certifyImgUrl) {
        this.certifyImgUrl = certifyImgUrl;
    }
}
