/*
 * 代替 iFlytek mobileXCorebusiness 基础库的卡片实体 CardInfo（原库不可获得）：表 MOBILE_CARD，
 * 只含 CardDao 读写与查询的列。
 */
package com.iflytek.mobileXCorebusiness.businessFramework.domain;

import com.iflytek.android.framework.db.Column;
import com.iflytek.android.framework.db.Entity;

@Entity(table = "MOBILE_CARD")
public class CardInfo {

    @Column(pk = true)
    private String cardId;

    /** 排序 */
    @Column
    private int cardSort;

    /** 是否已添加：1 我的卡片，0 可选卡片 */
    @Column
    private String isAdd;

    /** 所在页面，1 为首页 */
    @Column
    private String pageId;

    /** 是否允许用户配置：1 是 */
    @Column
    private String isUserConfigure;

    /** 卡片类型 */
    @Column
    private String cardType;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public int getCardSort() {
        return cardSort;
    }

    public void setCardSort(int cardSort) {
        this.cardSort = cardSort;
    }

    public String getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(String isAdd) {
        this.isAdd = isAdd;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getIsUserConfigure() {
        return isUserConfigure;
    }

    public void setIsUserConfigure(String isUserConfigure) {
        this.isUserConfigure = isUserConfigure;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
