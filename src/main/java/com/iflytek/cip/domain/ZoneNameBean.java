/*
 * Serializable record for one zone. It holds the zone's ID, community ID, parent code, name and
 * code, a fan count, default and attention markers, and the numbers and names of its third- and
 * fourth-level parts. All accessors store and return values as given, with no checks.
 */
package com.iflytek.cip.domain;

import java.io.Serializable;

/**
 * 区域Bean
 */

public class ZoneNameBean implements Serializable {
    /**
     * id
     */
    private String id;
    /**
     * 社区id
     */
    private String communityId;
    /**
     * 父级代码
     */
    private String sjdm;
    /**
     * 名称
     */
    private String mc;
    /**
     * 区域ID
     */
    private String dm;
    /**
     * 粉丝量
     */
    private int fans;
    /**
     * 是否默认区域
     */
    private String isDefault;
    /**
     * 是否关注
     */
    private int isAttention;
    /**
     * 三级编号
     */
    private String  id3;
    /**
     * 四级名字
     */
    private String mc4;
    /**
     * 三级名字
     */
    private String mc3;
    /**
     * 四级编号
     */
    private String id4;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getSjdm() {
        return sjdm;
    }

    public void setSjdm(String sjdm) {
        this.sjdm = sjdm;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getDm() {
        return dm;
    }

    public void setDm(String dm) {
        this.dm = dm;
    }

    /**
     * The fan count is an int, so it reads 0 rather than null until set.
     */
    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    /**
     * The default marker is a String and starts null, while the attention marker below is an int
     * that starts at 0. The values each one uses are not defined here.
     */
    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    /**
     * Third- and fourth-level numbers and names are set independently, and nothing ties id3 to mc3
     * or id4 to mc4.
     */
    public String getId3() {
        return id3;
    }

    public void setId3(String id3) {
        this.id3 = id3;
    }

    public String getMc4() {
        return mc4;
    }

    public void setMc4(String mc4) {
        this.mc4 = mc4;
    }

    public String getMc3() {
        return mc3;
    }

    public void setMc3(String mc3) {
        this.mc3 = mc3;
    }

    public String getId4() {
        return id4;
    }

    public void setId4(String id4) {
        this.id4 = id4;
    }
}
