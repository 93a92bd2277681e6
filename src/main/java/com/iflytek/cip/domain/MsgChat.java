/*
 * Plain holder for the summary of one private-message conversation between two users: who spoke
 * last, the last text and its time as strings, and the unread count. It has no behavior of its
 * own; other code fills and reads it.
 */
package com.iflytek.cip.domain;

/**
 * 私信会话
 */
public class MsgChat {

    private String userFrom;// 发送人
    private String userTo;// 接收人
    private String lastUser;// 最后发言人
    private String lastContent;// 最后一条内容
    private String lastTime;// 最后时间
    /**
     * An int that starts at 0 on a new instance, so a summary that was never filled reads as
     * having nothing unread.
     */
    private int unreadCount;// 未读数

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

    public String getLastUser() {
        return lastUser;
    }

    public void setLastUser(String lastUser) {
        this.lastUser = lastUser;
    }

    public String getLastContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
