/*
 * Shows one system message in an embedded web page and reports to the server that it has been
 * read. onCreate takes the message from the launching intent and loads the notice page with the
 * message id. It then sends the read-status request through VolleyUtil, whose replies arrive on
 * the shared Handler. Page script reaches the activity through a registered plugin: "detail"
 * returns the message as JSON, and "newsMore" posts message 12405 so that handleMessage opens the
 * target screen through skipToOtherActivity. Failed replies swap the web container for a status
 * view, and tapping that view reloads the page.
 */
package com.iflytek.cip.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.domain.JsRequest;
import com.iflytek.cip.domain.MsgSysContent;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * 
 * [功能说明]系统消息介绍页面，把系统消息的介绍在一个详情页面上显示出来，并对此条消息设置已阅状态
 */
public class SystemMsgDetailActivity extends BaseWebActivity  implements Handler.Callback, View.OnClickListener {

    /**
     * Same view that buildWebContainer returns; it is hidden while the status view is shown and
     * shown again on retry.
     */
    LinearLayout webLayout;
    
    private CIPApplication application;


    /**
     * Taken from the "msgSysContent" extra. Its mid drives both the page URL and the read request,
     * and the plugin's "detail" action returns it serialized.
     */
    private MsgSysContent msgSysContent;

    private Gson gson;
    
    /** 返回按钮 */
    private LinearLayout loginBtnBack;
    
    /** 无数据时的view */
    private CustomDataStatusView mView;
    
    /**
     * Created in onCreate on the main thread, so VolleyUtil replies and plugin messages reach
     * handleMessage on the thread that may touch views.
     */
    private Handler mHandler;

    private VolleyUtil mVolleyUtil;
    
    private String id;
    
    private String readStatus;
    
    /**
     * Loaded from the DAO only when the application reports a login; attached as user_info
     * whenever it is non-null.
     */
    private CIPAccount cipAccount;
    
    private CIPAccountDao cipAccountDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg_detail);
        
        //初始化view
        initView();

        // The extra is required: without it getMid throws a NullPointerException before any view
        // work is done.
        msgSysContent = (MsgSysContent)getIntent().getSerializableExtra("msgSysContent");
        id = msgSysContent.getMid();
        readStatus = msgSysContent.getReadStatus();
        application = (CIPApplication)getApplication();
        cipAccountDao = new CIPAccountDao(this);
        mHandler = new Handler(this); // 消息队列
        mVolleyUtil = new VolleyUtil(this, mHandler);
        
        // Tapping the status view hides it, shows the web layout and reloads the page, which is
        // the retry path for the error branches in handleMessage.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                refreshHtml();
            }
        });
        
        //加载页面
        refreshHtml();
        
        gson = new Gson();
        
        //向后台发送信息，确定用户已经读过该条系统消息
        setMsgReadStatus(id);
    }

    @Override
    protected ViewGroup buildWebContainer() {
        return (ViewGroup) findViewById(R.id.web_layout);
    }
    
    /**
     * 将消息的已阅状态同步到后台
     *  @param msgIds
     */
    private void setMsgReadStatus(String msgIds){
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("msgIds", msgIds);

        // The reply comes back to handleMessage with what = 4101, where no action is taken.
        mVolleyUtil.initNoAuth("6800f1fb6c7941b8bc938dc8d01322a1",
                dataMap, 4101, false, false, "", "");
    }


    public void initView(){
        loginBtnBack = (LinearLayout)findViewById(R.id.login_btnBack);
        loginBtnBack.setOnClickListener(this);
        webLayout = (LinearLayout)findViewById(R.id.web_layout);
        mView = (CustomDataStatusView)findViewById(R.id.cdsv_data);
    }
    
    private void refreshHtml(){
        // The id query parameter carries this message's mid to the page; application.handleUrl
        // turns the relative page name into the URL to load.
        loadUrl(application.handleUrl("system-notice.html?id=" +id));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 4101 is the read-status reply, 12405 comes from the plugin's newsMore action, and any
        // other value is treated as a VolleyUtil SoapResult.
        switch (msg.what) {
        //设置消息的是否阅读
        case 4101:
            break;
        //新闻更多的跳转校验
        case 12405:
            // rawArgs is JSON matching JsRequest. Its params map holds, under "obj", a second JSON
            // string that is parsed as a MsgSysContent.
            String jsonStr=(String) msg.obj;
            JsRequest entity = gson.fromJson(jsonStr,JsRequest.class);
            String params = entity.getParams().get("obj");
            
            MsgSysContent sysContent = gson.fromJson(params, MsgSysContent.class);
            Intent intent = new Intent();
            skipToOtherActivity(sysContent);
            break;
        default:
            // On success, non-empty data is passed to the page function named by getJsMethod,
            // through CommUtil.formatJsMethod and loadUrl.
            final SoapResult soapResult = (SoapResult)msg.obj;
            if (soapResult.isFlag()) {
                if (soapResult.getData() != null && !TextUtils.isEmpty(soapResult.getData())) {
                    mAppView.loadUrl(CommUtil.formatJsMethod(soapResult.getJsMethod(), soapResult.getData()));
                }
            } else {
                //提示
                BaseToast.showToastNotRepeat(this, "加载详情失败", 2000);
                //说明是网络问题
                if("100004".equals(soapResult.getErrorCode())) {
                    // Error code 100004 is treated as no network and offers tap-to-retry text; any
                    // other failure shows the generic error image.
                    mView.setVisibility(View.VISIBLE);
                    mView.setTextViewText("世界上最遥远的距离就是没有网络~");
                    mView.setTextViewTextTwo("轻点屏幕重试");
                    mView.setImageViewResource(R.drawable.no_network);
                    webLayout.setVisibility(View.GONE);
                } else {
                    //说明是请求消息过程中服务器出错
                    mView.setVisibility(View.VISIBLE);
                    mView.setTextViewText("出错了");
                    mView.setImageViewResource(R.drawable.search_data_error);
                    webLayout.setVisibility(View.GONE);
                }
            }
        }
        // Returning false reports the message as not handled, so Handler also runs its own
        // handleMessage, which does nothing by default.
        return false;
    }

    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.login_btnBack:
            finish();
            break;
        default:
            break;
        }
    }
    
    /**
     * 根据消息的扩展信息跳转到对应的页面
     *  @param sysContent
     */
    private void skipToOtherActivity(MsgSysContent sysContent) {
        // Builds an intent carrying the account and community extras, then reads the message's
        // extend JSON. goPath selects the target class, type selects a URL prefix, and url is
        // appended to that prefix.
        if (sysContent != null) {
            Intent intent = new Intent();
            //如果为登录状态，把账号信息传入到下个activity
            if(application.isLogin()) {
                cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId", ""));
            }
            if(cipAccount != null) {
                intent.putExtra("user_info", new Gson().toJson(cipAccount));
            }
            intent.putExtra("community_code", application.getString("community_code"));
            intent.putExtra("community_name", application.getString("community_name"));
            // extend is JSON text such as {"goPath":"a.B@x","type":"1","url":"p.html"}; if it is
            // empty or not an object with goPath, nothing is launched.
            JsonObject jo = gson.fromJson(sysContent.getExtend(), JsonObject.class);
            if(jo != null && jo.get("goPath") != null){
                // Only the text before the first "@" is used, e.g. "a.B@x" gives "a.B". A goPath
                // of "@" splits to an empty array, which the length check guards against.
                String[] paths = jo.get("goPath").getAsString().split("@");
                if(paths.length > 0){
                    if(StringUtils.isNotBlank(paths[0])){
                        String packageName = getPackageName();
                        String className = paths[0];
                        // The class name is paired with this app's own package name, so the target
                        // must be a component of this app.
                        ComponentName cn = new ComponentName(packageName, className);
                        intent.setComponent(cn);
                        //传入地址情况
                        if(jo.get("type") != null){
                            String type = jo.get("type").getAsString();
                            String head = "";
                            // Type 1 or any unknown type leaves head empty. Type 2 points into the
                            // app's files directory, using the area_encode subfolder when it is
                            // set and exists. Type 3 points into CIP_DOWNLOAD on external storage.
                            if("1".equals(type)){
                                head = "";
                            }else if("2".equals(type)){
                                String areaCode = application.getString("area_encode", "");
                                if(!TextUtils.isEmpty(areaCode)){
                                    File targetFile = new File(getApplicationContext().getFilesDir().getAbsolutePath()+"/cip/public/wcportal/0.0.1/"+areaCode);
                                    if(targetFile.exists()){
                                        head = "file://"+getApplicationContext().getFilesDir().getAbsolutePath()
                                                +"/cip/public/wcportal/0.0.1/"+areaCode+"/page/";
                                    }else{
                                        head = "file://"+getApplicationContext().getFilesDir().getAbsolutePath()+"/cip/public/wcportal/0.0.1/page/";
                                    }
                                }else{
                                    head = "file://"+getApplicationContext().getFilesDir().getAbsolutePath()+"/cip/public/wcportal/0.0.1/page/";
                                }
                            }else if("3".equals(type)){
                                head = "file://"+ Environment.getExternalStorageDirectory() + File.separator + "CIP_DOWNLOAD" + File.separator;
                            }
                            
                            if(jo.get("url") != null){
                                if("com.iflytek.cip.activity.CrossActivity".equals(paths[0])){
                                    // Spaces are removed from url and the whole extend JSON is
                                    // appended as params, e.g. type "1" and url "a b.html" give
                                    // "ab.html?params={...}". The cross activity receives this
                                    // under extra_url; every other target receives it under url.
                                    intent.putExtra("extra_url", head + jo.get("url").getAsString().replaceAll(" ", "") + "?params="+sysContent.getExtend());
                                }else{
                                    intent.putExtra("url", head + jo.get("url").getAsString().replaceAll(" ", "") + "?params="+sysContent.getExtend());
                                }
                            }

                            startActivity(intent);
                        }
                    }
                }
            }

        }
    }
    
    /**
     * Overload separate from the Activity's getPackageName() used above. It returns the first
     * three dot-separated parts, e.g. "a.b.c.D" gives "a.b.c", and returns null when there are
     * three or fewer parts.
     */
    private String getPackageName(String action) {
        StringBuilder sb = new StringBuilder();
        String actions[] = action.split("\\.");
        String packageName = null;
        if (actions.length>3) {
            sb.append(actions[0]).append(".").append(actions[1]).append(".").append(actions[2]);
            if (actions[2].equals("cip")) {
                packageName = sb.toString();
            }else {
                packageName=sb.toString();
            }
        }
        return packageName;
    }
    
    // 把JsonObject转换成Map对象
    public static Map<String, String> toMap(JsonObject json) {
        Map<String, String> map = null;
        if (json != null) {
            map = new HashMap<String, String>();
            Set<Map.Entry<String, JsonElement>> entrySet = json.entrySet();
            Iterator<Map.Entry<String, JsonElement>> iter = entrySet.iterator();
            while (iter.hasNext()) {
                Map.Entry<String, JsonElement> entry = iter.next();
                String key = entry.getKey();
                String value = entry.getValue().getAsString();
                map.put(key, value);
            }
        }
        return map;
    }
    
    @Override
    public void onDestroy() {
        if (mVolleyUtil != null) {
            mVolleyUtil.dismiss();
        }
        super.onDestroy();
    }
    
    @Override
    protected void loadConfig(IFlyPreferences prefs, List<PluginEntry> pluginEntries) {
        super.loadConfig(prefs, pluginEntries);

        // Registers the plugin under "systemNoticePlugin", the name that page script uses to reach
        // execute.
        pluginEntries.add(new PluginEntry("systemNoticePlugin", new SystemNoticePlugin()));
    }
    
    /**
     * "newsMore" forwards its raw arguments to mHandler as message 12405. "detail" answers at once
     * with {"msg": message JSON}. Any other action returns false.
     */
    private class SystemNoticePlugin extends AbsPlugin {

        @Override
        public boolean execute(String action, String rawArgs,
                CallbackContext callbackContext) throws JSONException {
            
            boolean result = true;
            if (TextUtils.equals("newsMore", action)) {
                Message sendMessage = new Message();
                sendMessage.obj = rawArgs;
                sendMessage.what = 12405;
                mHandler.sendMessage(sendMessage);
            } else if (TextUtils.equals("detail", action)) {
                Map<String, String> data = new HashMap<String, String>();
                data.put("msg", gson.toJson(msgSysContent));
                callbackContext.success(gson.toJson(data));
            }
            else {
                result = false;
            }
            return result;
        }

    }

}
