/*
 * Shows a hybrid web page where the user arranges which services are shown and returns the page's
 * edits to the calling activity. onCreate rebuilds the showList, noShowList and recommendList
 * extras from JSON, takes addList and deleteList as string lists, wraps all five in a
 * ServiceUtilBean and loads services-design.html. loadConfig registers CustomMadePlugin. Through
 * it the page reads the bean as JSON with "getData" and sends back its arrays with "setData".
 * Those arrays are put into the result intent before the activity finishes. Clicking the error
 * status view hides it, shows the web layout and reloads the page.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.domain.ServiceBean;
import com.iflytek.cip.domain.ServiceUtilBean;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CustomMadeActivity extends BaseWebActivity implements Handler.Callback, View.OnClickListener {
    private Handler mHandler;
    private CIPApplication application;
    private VolleyUtil mVolleyUtil;// 网络请求工具
    private LinearLayout webLayout;// 网页布局
    /**
     * These initial lists are replaced in onCreate by whatever Gson parses from the extras; Gson
     * returns null for a null string, so a missing extra leaves the list null.
     */
    private List<ServiceBean> showList = new ArrayList<ServiceBean>();
    private List<ServiceBean> noShowList = new ArrayList<ServiceBean>();
    private List<ServiceBean> recommendList = new ArrayList<ServiceBean>();
    private ArrayList<String> addList = new ArrayList<String>();
    private ArrayList<String> deleteList = new ArrayList<String>();
    /**
     * Serializes serviceUtilBean when the page calls getData, so it must be set before the page
     * loads.
     */
    private Gson gson;
    private ServiceUtilBean serviceUtilBean;
    private CustomDataStatusView statusView;// 网络故障显示控件

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_made);
        webLayout = (LinearLayout) findViewById(R.id.custom_made_web_view);
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(this, mHandler);
        gson = new Gson();
        application = (CIPApplication) getApplication();
        // Each list extra holds a JSON array of ServiceBean; the anonymous TypeToken keeps the
        // generic element type for Gson.
        showList = new Gson().fromJson(getIntent().getStringExtra("showList"), new TypeToken<List<ServiceBean>>() {
        }.getType());
        noShowList = new Gson().fromJson(getIntent().getStringExtra("noShowList"), new TypeToken<List<ServiceBean>>() {
        }.getType());
        recommendList = new Gson().fromJson(getIntent().getStringExtra("recommendList"), new TypeToken<List<ServiceBean>>() {
        }.getType());
        addList = getIntent().getStringArrayListExtra("addList");
        deleteList = getIntent().getStringArrayListExtra("deleteList");
        // One bean bundles all five lists so getData can hand the page everything in a single JSON
        // string.
        serviceUtilBean = new ServiceUtilBean(showList, noShowList,addList,deleteList, recommendList);
        statusView = (CustomDataStatusView) findViewById(R.id.cdsv_data);
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry path: swaps the error view back for the web container and loads the page
                // again.
                statusView.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                refreshHtml();
            }
        });
        refreshHtml();
    }

    @Override
    protected ViewGroup buildWebContainer() {
        // Web content goes into the same LinearLayout that webLayout refers to, so toggling
        // webLayout shows or hides the page.
        return (ViewGroup) findViewById(R.id.custom_made_web_view);
    }

    /**
     * 刷新网页
     */
    private void refreshHtml() {
        loadUrl(application.handleUrl("services-design.html"));
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void loadConfig(IFlyPreferences preferences, List<PluginEntry> plugins) {
        super.loadConfig(preferences, plugins);
        // The plugin is added after the inherited entries, under the name "CustomMadePlugin".
        plugins.add(new PluginEntry("CustomMadePlugin", new CustomMadePlugin()));
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void onDestroy() {
        if (mVolleyUtil != null) {
            mVolleyUtil.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * These hold the last setData values as JSON array text and are copied into the result intent.
     */
    private String deleteListJson;
    private String addListJson;
    private String showListJson;

    /**
     * An inner class, so execute can reach the outer gson, serviceUtilBean, setResult and finish.
     */
    public class CustomMadePlugin extends AbsPlugin {

        @Override
        public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
            if (StringUtils.isEquals("getData", action)) {
                callbackContext.success(gson.toJson(serviceUtilBean));
            } else if (StringUtils.isEquals("setData", action)) {
                if (StringUtils.isNotBlank(args)) {
                    // args must be a JSON object holding deleteList, addList and showList arrays;
                    // each is turned back into text, for example ["a","b"].
                    JsonObject jo = new JsonParser().parse(args).getAsJsonObject();
                    deleteListJson = jo.getAsJsonArray("deleteList").toString();
                    addListJson = jo.getAsJsonArray("addList").toString();
                    showListJson = jo.getAsJsonArray("showList").toString();
                } else {
                    // Blank args still end the page with RESULT_OK, with all three result strings
                    // empty.
                    deleteListJson = "";
                    addListJson = "";
                    showListJson = "";
                }
                Intent intent = new Intent();
                intent.putExtra("addListJson", addListJson);
                intent.putExtra("deleteListJson", deleteListJson);
                intent.putExtra("showListJson", showListJson);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // Unknown actions return false; getData and setData return true.
                return false;
            }
            return true;
        }
    }
}
