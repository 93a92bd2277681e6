/*
 * Keeps a short history of the help questions the page has viewed, stored through DataCacheUtils
 * under one cache key. getHistory returns the stored list as JSON, clearHistory removes it, and
 * addHistory puts the new id/title at the front, removes matching ids further down and keeps at
 * most five entries. Each execute call fetches the cache helper and parses the request before
 * dispatch, including actions that never use params.
 */
package com.iflytek.cip.plugins;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.cip.domain.HelpFeedBackBean;
import com.iflytek.cip.domain.JsRequest;
import com.iflytek.cip.util.DataCacheUtils;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * H5问题插件
 */
public class QuesHelpPlugin extends AbsPlugin {
    public static final String DATA_CACHE_FOR_QUESTION_LIST = "data_cache_for_question_list";//问题列表缓存key

    private DataCacheUtils mDataCacheUtils;
    private Gson gson;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        gson = new Gson();
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        boolean flag = false;
        mDataCacheUtils = DataCacheUtils.getAppConfig(activityInterface.getActivity().getApplicationContext());
        JsRequest req = gson.fromJson(rawArgs, JsRequest.class);
        Map<String, String> params = req.getParams();
        if (TextUtils.equals("getHistory", action)) {
            // Unchecked cast; the object cached under this key is expected to be a List of
            // HelpFeedBackBean.
            List<HelpFeedBackBean> tempList = (List<HelpFeedBackBean>) mDataCacheUtils.readObject(DATA_CACHE_FOR_QUESTION_LIST);
            // A missing or empty history answers "{}" rather than an array.
            if (tempList != null && tempList.size() > 0)
                callbackContext.success(new Gson().toJson(tempList));
            else
                callbackContext.success("{}");
            flag = true;
        } else if (TextUtils.equals("clearHistory", action)) {
            mDataCacheUtils.removeObject(DATA_CACHE_FOR_QUESTION_LIST);
            callbackContext.success("{}");
            flag = true;
        } else if (TextUtils.equals("addHistory", action)) {
            String id = params.get("id");
            String title = params.get("title");
            HelpFeedBackBean name = new HelpFeedBackBean();
            name.id = id;
            name.title = title;
            List<HelpFeedBackBean> tempListOld = new ArrayList<>();
            List<HelpFeedBackBean> tempList = (List<HelpFeedBackBean>) mDataCacheUtils.readObject(DATA_CACHE_FOR_QUESTION_LIST);
            if (tempList != null) {
                tempListOld.addAll(tempList);
            }

            // The newest question goes to index 0, so the history reads newest first.
            tempListOld.add(0, name);

            // Starts at 1 so the new entry is not compared with itself; a later entry with the
            // same id is removed.
            for (int i = 1; i < tempListOld.size(); i++) {
                if (tempListOld.get(i).id.equals(name.id)) {
                    tempListOld.remove(tempListOld.get(i));
                }
            }

            List<HelpFeedBackBean> tempListNew = new ArrayList<>();
            // Keeps indices 0 to 4: with six entries after the insert, the oldest one at index 5
            // is dropped.
            for (int i = 0; i < tempListOld.size(); i++) {
                if (i <= 4)
                    tempListNew.add(tempListOld.get(i));
            }
            // The cast holds because ArrayList implements Serializable.
            mDataCacheUtils.saveObject((Serializable) tempListNew, DATA_CACHE_FOR_QUESTION_LIST);
            // Echoes the original request string back to the page.
            callbackContext.success(rawArgs);
            flag = true;
        }
        return flag;
    }
}
