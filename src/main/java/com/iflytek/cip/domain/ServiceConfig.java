/*
 * Maps one row of the TLIP_SERVICECONFIGS table through the framework annotations: a user's
 * configuration of one service, with parent code, ordering and home-page placement fields.
 */
package com.iflytek.cip.domain;

import com.iflytek.android.framework.db.Column;
import com.iflytek.android.framework.db.Entity;

/**
 * 服务配置
 */
@Entity(table = "TLIP_SERVICECONFIGS")
public class ServiceConfig {

    /**
     * Primary key without the auto option used elsewhere in these entities, so the id is set by
     * the caller.
     */
    @Column(pk = true)
    private String id;

    @Column
    private String userId;// 用户id

    @Column
    private String name;// 服务名称

    @Column
    private Long serviceId;// 服务id

    @Column
    private String pCode;// 父级编码

    @Column
    private String isHome;// 首页位置

    @Column
    private String sn;// 排序

    @Column
    private String code;// 编码

    @Column
    private String appName;// 应用名称

    @Column
    private String isShowHome;// 是否在首页显示

    @Column
    private String serviceType;// 服务类型

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
