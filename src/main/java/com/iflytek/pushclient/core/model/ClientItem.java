/*
 * Represents one app's subscription: package name, app ID and device ID, plus push time windows, a
 * message cache count and a quiet-time setting. The time settings are stored as raw JSON text and
 * parsed again on each get into a PushTimeSet map or a SlientTimeSet, so bad text shows up only
 * when it is read. fromJson and listFromJson read the keys "appid", "pushTimeSets" and
 * "slientTime", and toJson writes the same keys back. Equality and hash code use only the three
 * IDs, so items that differ only in their time settings count as one subscription in sets and
 * maps.
 */
package com.iflytek.pushclient.core.model;

import android.text.TextUtils;

import com.iflytek.pushclient.PushTimeSet;
import com.iflytek.pushclient.SlientTimeSet;
import com.iflytek.pushclient.util.PushLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户订阅的服务
 */
public class ClientItem {

    private String pkgName; //包名
    private String appId; //应用ID
    private String did; //设备ID
    /**
     * The defaults "[]" and "{}" are valid empty JSON, so the getters and toJson can parse them
     * for items built without time settings.
     */
    private String pushTimeSetsJson = "[]"; //推送时间段
    private int msgCacheNum = 0; //扩展推送消息的最大条数
    private String slientTimeJson = "{}"; //免扰时间段


    /**
     * 构造函数
     */
    public ClientItem() {

    }

    /**
     * Keeps the empty-JSON defaults for both time settings and a cache count of 0.
     */
    public ClientItem(String pkgName, String appId, String did) {
        this.pkgName = pkgName;
        this.appId = appId;
        this.did = did;
    }

    /**
     * 构造函数
     * @param pkgName 包名
     * @param appId 应用ID
     * @param did 设备ID
     * @param pushTimeSetsJson 推送时间段
     * @param msgCacheNum 扩展推送消息最大条目数
     * @param slientTimeJson 扩展免扰时间
     */
    public ClientItem(String pkgName, String appId, String did,
                      String pushTimeSetsJson, int msgCacheNum, String slientTimeJson) {
        // The JSON texts are stored without checks; updatePushTimeSets calls equals on the stored
        // push text, so that text must not be null.
        this.pkgName = pkgName;
        this.appId = appId;
        this.did = did;
        this.pushTimeSetsJson = pushTimeSetsJson;
        this.msgCacheNum = msgCacheNum;
        this.slientTimeJson = slientTimeJson;
    }

    /**
     * json解析为ClientItem
     */
    public static ClientItem fromJson(JSONObject cItemJson) {
        // Returns null for null input; listFromJson drops such entries.
        ClientItem clientItem = null;
        if (cItemJson != null) {
            // optString returns "" for a missing key, and optInt returns 0.
            String pkgName = cItemJson.optString("pkgName");
            String appId = cItemJson.optString("appid");
            String did = cItemJson.optString("did");
            // When the value is a JSON array, optString returns its text form, which the getters
            // parse again later.
            String pushTimeSetsJson = cItemJson.optString("pushTimeSets");
            int msgCacheNum = cItemJson.optInt("msgCacheNum");
            String slientTimeJson = cItemJson.optString("slientTime");

            // Missing or empty time settings become empty JSON, so later parsing succeeds.
            if (TextUtils.isEmpty(pushTimeSetsJson)) {
                pushTimeSetsJson = "[]";
            }

            if (TextUtils.isEmpty(slientTimeJson)) {
                slientTimeJson = "{}";
            }

            clientItem = new ClientItem(pkgName, appId, did, pushTimeSetsJson, msgCacheNum, slientTimeJson);
        }
        return clientItem;
    }

    /**
     * Returns null, not an empty list, for empty text, an empty array or text that is not a JSON
     * array. Entries that are not objects become null through optJSONObject and are skipped, so
     * "[{...},5]" gives a list of one item.
     */
    public static List<ClientItem> listFromJson(String cItemsJson) {
        List<ClientItem> clientItemList = null;
        if (!TextUtils.isEmpty(cItemsJson)) {
            try {
                JSONArray clientItemJsonArray = new JSONArray(cItemsJson);
                if (clientItemJsonArray != null && clientItemJsonArray.length() > 0) {
                    clientItemList = new ArrayList<ClientItem>();
                    for (int i = 0; i < clientItemJsonArray.length(); i++) {
                        JSONObject cItemJson = clientItemJsonArray.optJSONObject(i);
                        ClientItem clientItem = fromJson(cItemJson);
                        if (clientItem != null) {
                            clientItemList.add(clientItem);
                        }
                    }
                }
            } catch (Exception e) {
                PushLog.warn("ClientItem", "parser", e);
            }
        }

        return clientItemList;
    }


    /**
     * 获取包名
     */
    public String getPkgName() {
        return pkgName;
    }

    public void setMsgCacheNum(int msgCacheNum) {
        this.msgCacheNum = msgCacheNum;
    }

    /**
     * 应用ID
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 更新推送时间段
     * @return 新旧推送时间段是否相同
     */
    public boolean updatePushTimeSets(String pushTimeSetsJson) {
        // True means the old and new texts are identical, as the return doc says. The comparison
        // is on raw text, so the same windows written with different spacing count as different.
        boolean hasChanged = this.pushTimeSetsJson.equals(pushTimeSetsJson);
        this.pushTimeSetsJson = pushTimeSetsJson;
        return hasChanged;
    }

    /**
     * 推送时间段Map(天-->推送时间段)
     */
    public HashMap<String, PushTimeSet> getPushTimeSetMap() {
        // Returns null when the stored text is not a JSON array. If an entry lacks an int "day",
        // the exception stops the loop and the map holds only the entries read before it. Day 3
        // becomes the key "3", and a later entry with the same day replaces the earlier one.
        HashMap<String, PushTimeSet> pushTimeSetMap = null;
        try {
            JSONArray pushTimeSetJsonArray = new JSONArray(pushTimeSetsJson);
            pushTimeSetMap = new HashMap<String, PushTimeSet>();
            for (int i = 0; i < pushTimeSetJsonArray.length(); i++) {
                JSONObject pushTimeSetJson = pushTimeSetJsonArray.getJSONObject(i);
                String day = "" + pushTimeSetJson.getInt("day"); //key
                PushTimeSet pushTimeSet = PushTimeSet.fromJson(pushTimeSetJson); //value
                pushTimeSetMap.put(day, pushTimeSet);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pushTimeSetMap;
    }

    public void setSlientTimeJson(String slientTimeJson) {
        this.slientTimeJson = slientTimeJson;
    }

    public int getMsgCacheNum() {
        return msgCacheNum;
    }

    /**
     * 免扰时间实体
     */
    public SlientTimeSet getSlientTimeSet() {
        // If the stored text is not a JSON object, null is passed on to SlientTimeSet.fromJson.
        JSONObject slientTimeJson = null;
        try {
            slientTimeJson = new JSONObject(this.slientTimeJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SlientTimeSet slientTimeSet = SlientTimeSet.fromJson(slientTimeJson);
        return slientTimeSet;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o instanceof ClientItem) {
            ClientItem item = (ClientItem) o;
            // Each ID matches when both sides are null or both hold equal strings.
            boolean b = (this.appId != null && this.appId.equals(item.appId)) || (this.appId == null && item.appId == null);
            boolean b2 = (this.did != null && this.did.equals(item.did)) || (this.did == null && item.did == null);
            boolean b3 = ((this.pkgName != null && this.pkgName.equals(item.pkgName))|| (this.pkgName == null && item.pkgName == null));
            return b && b2 && b3;
        } else {
            return false;
        }
    }

    /**
     * ClientItem转为json对象
     */
    public JSONObject toJson() {
        // A failure, such as stored text that is not valid JSON, is logged, and the partly filled
        // object is returned with the keys written before the failure. putOpt skips null values,
        // so a null ID leaves its key out.
        JSONObject cItem = null;
        try {
            cItem = new JSONObject();
            cItem.putOpt("pkgName", pkgName);
            cItem.putOpt("appid", appId);
            cItem.putOpt("did", did);
            // The time settings go out as nested JSON rather than strings; fromJson reads them
            // back as text through optString.
            cItem.putOpt("pushTimeSets", new JSONArray(pushTimeSetsJson));
            cItem.putOpt("msgCacheNum", msgCacheNum);
            cItem.putOpt("slientTime", new JSONObject(slientTimeJson));
        } catch (Exception e) {
            PushLog.error("ClientItem", "toJson | error", e);
        }

        return cItem;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, multiplying by 31 at each step, so
        // equal items get equal hashes.
        int result = 0;
        result = (pkgName != null ? pkgName.hashCode() : 0);
        result = 31 * result + (appId != null ? appId.hashCode() : 0);
        result = 31 * result + (did != null ? did.hashCode() : 0);
        return result;
    }
}
