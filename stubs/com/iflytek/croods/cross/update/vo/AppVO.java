/*
 * Stands in for com.iflytek.croods.cross.update.vo.AppVO of iFlytek's "croods" update module (not served by any
 * registry): a new app version.
 */
package com.iflytek.croods.cross.update.vo;

public class AppVO {

    private String updateName;
    private String updateVer;
    private String updateDesc;
    private String updateAddr;
    /** 1 = the update is required. */
    private int updateMode;

    public String getUpdateName() {
        return updateName;
    }

    public String getUpdateVer() {
        return updateVer;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public String getUpdateAddr() {
        return updateAddr;
    }

    public int getUpdateMode() {
        return updateMode;
    }
}
