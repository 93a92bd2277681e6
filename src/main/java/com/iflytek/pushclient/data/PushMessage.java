/*
 * Holds one push message as plain fields and converts it to and from a flat JSON object whose keys
 * match the field names. parser builds an instance from text, toJson writes it back, and the
 * getters and setters give access in between; PushActionReceiver reads msgId, appId and
 * notificationBuilderId through them. A missing string key becomes null and a missing number 0,
 * and toJson leaves out null strings. Text produced by toJson therefore parses back to the same
 * field values.
 */
package com.iflytek.pushclient.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息实体，以 JSON 形式在广播中传递
 */
public class PushMessage {

    /**
     * PushActionReceiver.showNotification needs this value: it drops a message without it and uses
     * its hashCode as the notification id.
     */
    private String msgId;
    private String appId;
    private String msgType;
    private String title;
    private String content;
    private String action;
    private String icon;
    private String sid;
    private String extraContent;
    private String customAction;
    private long recvTime;
    private long expireTime;
    /**
     * This has a setter but no getter, so it is read back only through toJson.
     */
    private long notifyShowTime;
    /**
     * This is the key into PushActionReceiver's builder map. It is 0 when the key is absent, which
     * is also the id a style gets when it is registered without one.
     */
    private int notificationBuilderId;

    public PushMessage() {
    }

    /**
     * 从 json 串解析消息
     *
     * @return 解析失败时返回 null
     */
    public static PushMessage parser(String json) {
        // A null input returns null before JSONObject is touched.
        if (json == null) {
            return null;
        }
        try {
            // This throws JSONException when the text is not a single JSON object, for example
            // "[1]" or "abc". The catch below then turns that into null.
            JSONObject object = new JSONObject(json);
            PushMessage msg = new PushMessage();
            // The null fallback keeps a missing key as null rather than an empty string, so
            // callers can test for its absence.
            msg.msgId = object.optString("msgId", null);
            msg.appId = object.optString("appId", null);
            msg.msgType = object.optString("msgType", null);
            msg.title = object.optString("title", null);
            msg.content = object.optString("content", null);
            msg.action = object.optString("action", null);
            msg.icon = object.optString("icon", null);
            msg.sid = object.optString("sid", null);
            msg.extraContent = object.optString("extraContent", null);
            msg.customAction = object.optString("customAction", null);
            // optLong and optInt fall back to 0 when a key is missing or not numeric, so an absent
            // "expireTime" reads as 0.
            msg.recvTime = object.optLong("recvTime");
            msg.expireTime = object.optLong("expireTime");
            msg.notifyShowTime = object.optLong("notifyShowTime");
            msg.notificationBuilderId = object.optInt("notificationBuilderId");
            return msg;
        } catch (JSONException e) {
            return null;
        }
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            // putOpt skips null values, so unset string fields are left out of the JSON rather
            // than written as null. parser turns those absent keys back into null.
            object.putOpt("msgId", msgId);
            object.putOpt("appId", appId);
            object.putOpt("msgType", msgType);
            object.putOpt("title", title);
            object.putOpt("content", content);
            object.putOpt("action", action);
            object.putOpt("icon", icon);
            object.putOpt("sid", sid);
            object.putOpt("extraContent", extraContent);
            object.putOpt("customAction", customAction);
            // The primitive fields are always written, even when they hold the default 0.
            object.put("recvTime", recvTime);
            object.put("expireTime", expireTime);
            object.put("notifyShowTime", notifyShowTime);
            object.put("notificationBuilderId", notificationBuilderId);
        } catch (JSONException e) {
            // This only logs the error; any keys added before the failure are still returned in
            // the string.
            e.printStackTrace();
        }
        return object.toString();
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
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

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getExtraContent() {
        return extraContent;
    }

    public void setExtraContent(String extraContent) {
        this.extraContent = extraContent;
    }

    public String getCustomAction() {
        return customAction;
    }

    public void setCustomAction(String customAction) {
        this.customAction = customAction;
    }

    public long getRecvTime() {
        return recvTime;
    }

    public void setRecvTime(long recvTime) {
        this.recvTime = recvTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setNofityShowTime(long notifyShowTime) {
        this.notifyShowTime = notifyShowTime;
    }

    public int getNotificationBuilderId() {
        return notificationBuilderId;
    }

    public void setNotificationBuilderId(int notificationBuilderId) {
        this.notificationBuilderId = notificationBuilderId;
    }
}
