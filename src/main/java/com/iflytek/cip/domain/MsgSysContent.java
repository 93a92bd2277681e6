/*
 * Holds one system message: id, title, body, publisher, publish time, read status and extra data.
 * It is Serializable, so a whole message can be written to storage or passed between components;
 * it has no logic of its own.
 */
package com.iflytek.cip.domain;

import java.io.Serializable;

/**
 * 系统消息
 */
public class MsgSysContent implements Serializable {

    private String mid;// 消息id
    private String title;// 标题
    private String content;// 内容
    private String publisher;// 发布人
    private String createTime;// 发布时间
    /**
     * Kept as a string, not a boolean; only "1" is documented as meaning read, so compare against
     * "1" rather than testing for null.
     */
    private String readStatus;// 阅读状态 1已读
    /**
     * Extra data kept as raw JSON text; whoever uses it must parse it and handle null.
     */
    private String extend;// 扩展信息json(resource)

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
