/*
 * 代替 iFlytek mobileXCorebusiness 基础库的页面实体 PageInfo（原库不可获得）：表 MOBILE_PAGE，
 * 页面编号存于主键列 id（PageDao 按 id 查询、删除），按 sort 排序。
 */
package com.iflytek.mobileXCorebusiness.businessFramework.domain;

import com.iflytek.android.framework.db.Column;
import com.iflytek.android.framework.db.Entity;

@Entity(table = "MOBILE_PAGE")
public class PageInfo {

    /** 页面编号 */
    @Column(pk = true)
    private String id;

    /** 排序 */
    @Column
    private int sort;

    public String getPageId() {
        return id;
    }

    public void setPageId(String pageId) {
        this.id = pageId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
