/*
 * Hosts a local services-search page in a hybrid web view and answers its script calls through the
 * SearchServicePlugin registered in loadConfig. The page can ask for the saved search history, the
 * current area code, a return to the previous screen, or for the history to be changed. Adding a
 * history entry is handed to mHandler, which updates a five-entry, newest-first list stored in
 * DataCacheUtils. Other handler messages are SoapResult replies that are forwarded to a script
 * function on the page, or shown as a no-network screen or a toast.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.domain.JsRequest;
import com.iflytek.cip.domain.SearchServiceHistoryBean;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.DataCacheUtils;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchOnlyServiceActivity extends BaseWebActivity  implements Handler.Callback{
    private CIPApplication application;
    private String token = "";
    /**
     * Cache key for the service-search history, a List<String> of at most five conditions, newest
     * first.
     */
    public static final String DATA_CACHE_FOR_SEARCH_SERVICE = "data_cache_for_search_service";
    /**
     * Working copy that getHistory rebuilds from the cache on every call.
     */
    private List<String> historyDatas = new ArrayList<String>();
    private DataCacheUtils mDataCacheUtils;
    private Gson gson;
    private CustomDataStatusView statusView;
    private LinearLayout webLayout;
    private VolleyUtil mVolleyUtil;
    private Handler mHandler;
    private CIPAccount cip;
    private CIPAccountDao cipAccountDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serach_service);
        webLayout = (LinearLayout) findViewById(R.id.web_view);
        // Created on the UI thread in onCreate, so messages sent from the plugin are handled on
        // that thread.
        mHandler =new Handler(this);
        mDataCacheUtils= DataCacheUtils.getAppConfig(getApplicationContext());
        mVolleyUtil = new VolleyUtil(this,mHandler);
        gson = new Gson();
        cipAccountDao = new CIPAccountDao(this);
        application = (CIPApplication) getApplication();
        cip = cipAccountDao.getAccountByUserId(application.getString("userId"));
        if(!TextUtils.isEmpty(application.getString("userId")) && cip != null){
            token = cip.getToken();
        }
        initWebView();
    }

    @Override
    protected ViewGroup buildWebContainer() {
        return (ViewGroup) findViewById(R.id.web_view);
    }

    private void initWebView() {
        statusView = (CustomDataStatusView) findViewById(R.id.cdsv_data);
        // When no network was detected, tapping the status view hides it and reloads the page.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                refreshHtml();
            }
        });
        refreshHtml();
    }

    @Override
    protected void loadConfig(IFlyPreferences preferences,List<PluginEntry> plugins) {
        super.loadConfig(preferences,plugins);
        // Registers the plugin under the name the page's script uses to reach execute.
        plugins.add(new PluginEntry("SearchServicePlugin",new SearchServicePlugin()));
    }

    private void refreshHtml() {
        loadUrl(application.handleUrl("services-search.html"));
    }

    /**
     * Routes each page action by name; it returns true for a handled action and false for any
     * unknown one.
     */
    public class SearchServicePlugin extends AbsPlugin {

        @Override
        public boolean execute(String action, String args, CallbackContext ctx) throws JSONException {
            if (StringUtils.isEquals("getHistory", action)) {
                historyDatas.clear();
                List<String> cachedHistory = (List<String>) mDataCacheUtils.readObject(DATA_CACHE_FOR_SEARCH_SERVICE);
                if(cachedHistory != null){
                    historyDatas.addAll(cachedHistory);
                }
                List<SearchServiceHistoryBean> tempData =  new ArrayList<SearchServiceHistoryBean>();
                for(int i=0;i<historyDatas.size();i++){
                    SearchServiceHistoryBean searchServiceHistoryBean = new SearchServiceHistoryBean();
                    searchServiceHistoryBean.setCondition(historyDatas.get(i));
                    tempData.add(searchServiceHistoryBean);
                }
                // Returns a JSON array with one object per saved condition, or an empty array if
                // there is no history.
                ctx.success(gson.toJson(tempData));
                return true;
            }

            if (StringUtils.isEquals("getData", action)) {
                // Returns an object whose areaId is the application's stored area_code.
                ctx.success("{'areaId':'"+application.getString("area_code")+"'}");
                return true;
            }

            if (StringUtils.isEquals("jumpBack", action)) {
                SearchOnlyServiceActivity.this.finish();
                return true;
            }

            if (StringUtils.isEquals("addHistory", action)) {
                    // The raw args string is passed on unparsed; handleMessage decodes it and
                    // saves the history entry under code 0x3074.
                    Message msg = new Message();
                    msg.obj  =args;
                    msg.what =0x3074;
                    SearchOnlyServiceActivity.this.mHandler.sendMessage(msg);
                      return true;
             }

            if (StringUtils.isEquals("clearHistory", action)) {
                List<String> cachedHistory = (List<String>) mDataCacheUtils.readObject(DATA_CACHE_FOR_SEARCH_SERVICE);
                if(cachedHistory != null){
                    historyDatas.addAll(cachedHistory);
                }
                // The cache entry is deleted and historyDatas emptied, so the page always receives
                // an empty JSON array.
                mDataCacheUtils.removeObject(DATA_CACHE_FOR_SEARCH_SERVICE);
                historyDatas.clear();
                ctx.success(gson.toJson(historyDatas));
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 0x3074:
                // Args are a JsRequest whose params map holds the new search text under
                // "condition".
                JsRequest addHistory =  gson.fromJson((String) msg.obj,JsRequest.class);
                String temp = addHistory.getParams().get("condition");
                List<String> cachedHistory = (List<String>) mDataCacheUtils.readObject(DATA_CACHE_FOR_SEARCH_SERVICE);
                List<String> tempList = new ArrayList<String>();
                if(cachedHistory == null){
                    tempList.add(temp);
                }else{
                    // Puts the condition first, removes a later copy of it and keeps indexes 0 to
                    // 4. Example: [x, y] with "y" becomes [y, x, y], then [y, x].
                    cachedHistory.add(0,temp);
                    for(int i=1;i<cachedHistory.size();i++){
                        if(cachedHistory.get(0).equals(cachedHistory.get(i))){
                            cachedHistory.remove(i);
                        }
                    }
                    for (int i=0;i<cachedHistory.size();i++){
                        if(i<=4){
                            tempList.add(cachedHistory.get(i));
                        }
                    }
                }
                mDataCacheUtils.saveObject((Serializable) tempList,DATA_CACHE_FOR_SEARCH_SERVICE);
            break;

            default:
                // Any other code is treated as a network reply carrying a SoapResult.
                SoapResult result = (SoapResult)msg.obj;
                if(result.isFlag()){
                    if(result.getData()!=null&&!TextUtils.isEmpty(result.getData())){
                        // The reply data is passed to the page's script function named by
                        // getJsMethod, so the page renders it.
                        mAppView.loadUrl(CommUtil.formatJsMethod(result.getJsMethod(), result.getData()));
                    }
                }else{
                    if(result.getData()!=null&&!TextUtils.isEmpty(result.getData())){
                        mAppView.loadUrl(CommUtil.formatJsMethod(result.getJsMethod(), result.getData()));
                    }
                // Error code 100004 replaces the web view with a no-network screen; tapping it
                // triggers a reload.
                if("100004".equals(result.getErrorCode())){
                    statusView.setTextViewText("世界上最遥远的距离就是没有网络~");
                    statusView.setTextViewTextTwo("轻点屏幕重试");
                    statusView.setImageViewResource(R.drawable.no_network);
                    statusView.setVisibility(View.VISIBLE);
                    webLayout.setVisibility(View.GONE);
                }

                else{
                    JsonParser parser = new JsonParser();
                    parser.parse(result.getErrorCode()).getAsInt();
                    String errorMsg = result.getErrorName();
                    // Other errors show the server's error name as a toast, or a fixed fallback
                    // message when the name is blank.
                    if(StringUtils.isNotBlank(errorMsg)){
                        BaseToast.showToastNotRepeat(SearchOnlyServiceActivity.this, errorMsg, 2000);
                    }else{
                        BaseToast.showToastNotRepeat(SearchOnlyServiceActivity.this, "服务端错误", 2000);
                    }
                }
             }
                break;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Calls dismiss on the request helper before the base class tears down the activity.
        if(mVolleyUtil != null){
            mVolleyUtil.dismiss();
        }
        super.onDestroy();
    }
}
