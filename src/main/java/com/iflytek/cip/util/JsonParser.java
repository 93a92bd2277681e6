/*
 * Joins the first candidate word of every "ws" segment into one string. Any parse error is
 * printed, and the text built before it is returned, so input that fails at once yields "".
 */
package com.iflytek.cip.util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 解析语音听写结果
 */
public class JsonParser {

    /**
     * 听写结果json：{"ws":[{"cw":[{"w":"词"}]}]}，取每段的第一个候选词拼成文本
     */
    public static String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONObject joResult = new JSONObject(new JSONTokener(json));
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only cw[0] counts: {"ws":[{"cw":[{"w":"a"},{"w":"b"}]},{"cw":[{"w":"c"}]}]}
                // gives "ac".
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
