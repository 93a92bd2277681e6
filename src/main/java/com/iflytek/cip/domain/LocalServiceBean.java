/*
 * Persists, per user and area, the home-page services that user added and removed, as one row of
 * the CIP_LOCAL_SERVICE table mapped through the framework's Entity and Column annotations; both
 * lists are kept as JSON text and are not parsed here.
 */
package com.iflytek.cip.domain;

import com.iflytek.android.framework.db.Column;
import com.iflytek.android.framework.db.Entity;

/**
 * 用户在某区域定制的首页服务（新增/删除列表）
 */
@Entity(table = "CIP_LOCAL_SERVICE")
public class LocalServiceBean {

    /**
     * Primary key marked auto, so the framework supplies its value for new rows; it stays null on
     * a fresh instance until then.
     */
    @Column(auto = true, pk = true)
    private Long id;

    @Column
    private String userid;// 用户id

    @Column
    private String areaid;// 区域id

    @Column
    private String addList;// 新增应用列表json

    @Column
    private String deleteList;// 删除应用列表json

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAddList() {
        return addList;
    }

    public void setAddList(String addList) {
        this.addList = addList;
    }

    public String getDeleteList() {
        return deleteList;
    }

    public void setDeleteList(String deleteList) {
        this.deleteList = deleteList;
    }

    /**
     * The accessors named getUserId and getAreaId read and write the lowercase fields userid and
     * areaid.
     */
    public String getUserId() {
        return userid;
    }

    public void setUserId(String userId) {
        this.userid = userId;
    }

    public String getAreaId() {
        return areaid;
    }

    public void setAreaId(String areaId) {
        this.areaid = areaId;
    }
}
