/*
 * Plain holder for one private message: sender, receiver, send time as yyyyMMddHHmmss text, device
 * source and IP. The type field records whether a time label should be shown above the message in
 * a list.
 */
package com.iflytek.cip.domain;

/**
 * 私信消息详情
 */
public class MsgChatDetail {

    private String content;// 内容
    private String userFrom;// 发送人
    private String userTo;// 接收人
    private String createTime;// 发送时间 yyyyMMddHHmmss
    private String deviceSource;// 设备来源
    private String remoteIp;// ip地址
    /**
     * A new instance starts at 0 (not yet judged), so code that lays out the list must set 1 or 2
     * before relying on it.
     */
    private int type;// 时间显示 0未判断 1显示 2不显示

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserFrom() {
        return userFrom;
    }

    public void setUserFrom(String userFrom) {
        this.userFrom = userFrom;
    }

    public String getUserTo() {
        return userTo;
    }

    public void setUserTo(String userTo) {
        this.userTo = userTo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDeviceSource() {
        return deviceSource;
    }

    public void setDeviceSource(String deviceSource) {
        this.deviceSource = deviceSource;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
