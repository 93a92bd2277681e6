/*
 * Stands in for com.iflytek.croods.cross.update.IVersionHandler of iFlytek's "croods" update module (not served by
 * any registry): receives the result of a version check (null when the server gave none).
 */
package com.iflytek.croods.cross.update;

import com.iflytek.croods.cross.update.vo.UpgradeVO;

public interface IVersionHandler {

    void handleVersion(UpgradeVO upgradeVo);
}
