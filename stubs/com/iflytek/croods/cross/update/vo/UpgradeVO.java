/*
 * Stands in for com.iflytek.croods.cross.update.vo.UpgradeVO of iFlytek's "croods" update module (not served by
 * any registry): the version check result (JSON from the server).
 */
package com.iflytek.croods.cross.update.vo;

import java.util.List;

public class UpgradeVO {

    /** New app version, null when the app is up to date. */
    private AppVO appVO;

    /** Web resources changed since the last update. */
    private List<ResourceVO> resVOs;

    /** Time of this update, -1 when unknown. */
    private long latestUpdateTime = -1L;

    public AppVO getAppVO() {
        return appVO;
    }

    public List<ResourceVO> getResVOs() {
        return resVOs;
    }

    public long getLatestUpdateTime() {
        return latestUpdateTime;
    }
}
