/*
 * Entity form of a push message, copied field by field from a PushMessage. PushDatabase.query
 * returns the rows of the cached-message table as these objects.
 */
package com.iflytek.pushclient.core.db.entity;

import com.iflytek.pushclient.data.PushMessage;

/**
 * 缓存的通知消息（表 t_cachedmsg），在允许推送的时间段到来时再分发
 */
public class CachedMessage extends PushMessage {

    /**
     * PushDatabase.query builds entities through this constructor by reflection; a field added to
     * PushMessage stays empty here unless it is copied below.
     */
    public CachedMessage(PushMessage msg) {
        setMsgId(msg.getMsgId());
        setAppId(msg.getAppId());
        setMsgType(msg.getMsgType());
        setTitle(msg.getTitle());
        setContent(msg.getContent());
        setAction(msg.getAction());
        setIcon(msg.getIcon());
        setSid(msg.getSid());
        setExtraContent(msg.getExtraContent());
        setCustomAction(msg.getCustomAction());
        setRecvTime(msg.getRecvTime());
        setExpireTime(msg.getExpireTime());
        setNotificationBuilderId(msg.getNotificationBuilderId());
    }
}
