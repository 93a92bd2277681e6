/*
 * Describes one nearby place for the convenience map: name, address, phone, coordinates, distance
 * and type fields. Coordinates and distance are kept as strings, so callers parse them before
 * doing arithmetic or sorting. It is Serializable so a place can be passed whole.
 */
package com.iflytek.cip.domain;

import java.io.Serializable;

/**
 * 周边（便民地图）
 */
public class NearBean implements Serializable {

    private String name;// 名称
    private String address;// 地址
    private String tel;// 电话
    /**
     * X holds the longitude and Y the latitude, so x/y order is longitude first.
     */
    private String positionX;// 经度
    private String positionY;// 纬度
    /**
     * Text in kilometres; comparing these strings directly orders them lexically ("10" before
     * "9"), so parse to a number before sorting by distance.
     */
    private String distance;// 距离(km)
    private String bizType;// 业务类型
    private String serviceTypeOne;// 一级服务类型

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPositionX() {
        return positionX;
    }

    public void setPositionX(String positionX) {
        this.positionX = positionX;
    }

    public String getPositionY() {
        return positionY;
    }

    public void setPositionY(String positionY) {
        this.positionY = positionY;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getServiceTypeOne() {
        return serviceTypeOne;
    }

    public void setServiceTypeOne(String serviceTypeOne) {
        this.serviceTypeOne = serviceTypeOne;
    }
}
