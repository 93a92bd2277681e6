/*
 * Single-method callback that hands the chosen AreaBean to its implementer through refresh.
 */
package com.iflytek.cip.util;

import com.iflytek.cip.domain.AreaBean;

/**
 * 选择区域后的回调
 */
public interface OnItemListener {

    void refresh(AreaBean areaBean);
}
