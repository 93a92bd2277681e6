/*
 * 代替 iFlytek 移动框架工具库 com.iflytek.mobilex.utils 的 JsonUtil（原库不可获得）：用 Gson 做 JSON 与对象的互相转换。
 */
package com.iflytek.mobilex.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonUtil {

    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object obj) {
        if (obj instanceof org.json.JSONObject || obj instanceof org.json.JSONArray) {
            return obj.toString(); // 页面给的 JSON 原样写出，不是 org.json 的内部字段
        }
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static JsonObject parseJsonObject(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
