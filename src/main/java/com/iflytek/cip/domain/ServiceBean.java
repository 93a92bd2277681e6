/*
 * Describes one service (app) offered in an area: record id, service number, name, owning area id,
 * address to open it, and a recommend flag.
 */
package com.iflytek.cip.domain;

/**
 * 服务（应用）
 */
public class ServiceBean {

    /**
     * The record id; serviceId below is a separate service number, so the two are not
     * interchangeable.
     */
    private String id;// 服务id
    private String serviceId;// 服务编号
    private String serviceName;// 服务名称
    private String areaId;// 所属区域id
    private String serviceUrl;// 服务地址
    /**
     * A string flag; "1" marks a recommended service.
     */
    private String isRecommend;// 是否推荐 1推荐

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }
}
