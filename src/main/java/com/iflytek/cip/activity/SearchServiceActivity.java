/*
 * Hosts the search web page and answers its plugin calls for search history, the area code and
 * closing the page. The page reaches SearchServicePlugin, registered in loadConfig. History reads
 * and clears happen inside the plugin, but addHistory is posted to mHandler as message 12404 and
 * written in handleMessage. History is a list of up to five condition strings cached under
 * DATA_CACHE_FOR_SEARCH_SERVICE, newest first. Any other handler message is treated as a
 * SoapResult whose data goes to a page JavaScript function, or which turns into a no-network
 * screen or an error toast.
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

public class SearchServiceActivity extends BaseWebActivity implements Handler.Callback{
	
	/**
	 * Cache key for the history list; handleMessage and the plugin both read and write it, so they
	 * must agree that it stores a List<String>.
	 */
	public static final String DATA_CACHE_FOR_SEARCH_SERVICE="data_cache_for_search_service";
	private CustomDataStatusView statusView;
	private LinearLayout webLayout;
	private Handler mHandler;
	private DataCacheUtils mDataCacheUtils;
	private Gson gson;
	private CIPAccountDao cipAccountDao;
	private CIPAccount cip;
	private CIPApplication application;
	private VolleyUtil mVolleyUtil;
	/**
	 * Stays empty unless a userId is stored and an account row exists for it.
	 */
	private String token="";
	/**
	 * Working copy of the history for the plugin; the cache holds the real list.
	 */
	private List<String> historyDatas=new ArrayList<String>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serach_service);
		webLayout=(LinearLayout) findViewById(R.id.web_view);
		mHandler=new Handler(this);
		mDataCacheUtils=DataCacheUtils.getAppConfig(getApplicationContext());
		mVolleyUtil=new VolleyUtil(this, mHandler);
		gson=new Gson();
		cipAccountDao=new CIPAccountDao(SearchServiceActivity.this);
		application=(CIPApplication) getApplication();
		cip=cipAccountDao.getAccountByUserId(application.getString("userId"));
		// Both checks are needed because the lookup can return null.
		if(!TextUtils.isEmpty(application.getString("userId")) && cip!=null){
			token=cip.getToken();
		}
		// initWebView loads the page, so every field the plugin and handler use is set before this
		// call.
		initWebView();
	}

	@Override
	protected ViewGroup buildWebContainer() {
		return (ViewGroup) findViewById(R.id.web_view);
	}
	
	private void initWebView(){
		statusView=(CustomDataStatusView) findViewById(R.id.cdsv_data);
		// Tapping the error screen hides it, shows the web layout and reloads the page; this is
		// the way out of the no-network state set in handleMessage.
		statusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				statusView.setVisibility(View.GONE);
				webLayout.setVisibility(View.VISIBLE);
				refreshHtml();
			}
		});
		refreshHtml();
	}
	
	private void refreshHtml(){
		loadUrl(application.handleUrl("search.html"));
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 12404://添加搜索历史
			String rawArgs2=(String) msg.obj;
			JsRequest jsrequest=gson.fromJson(rawArgs2, JsRequest.class);
			// The page's JSON argument is parsed into a JsRequest whose params map must hold a
			// condition entry.
			String temp=jsrequest.getParams().get("condition");
			List<String> cached=(List<String>) mDataCacheUtils.readObject(DATA_CACHE_FOR_SEARCH_SERVICE);
			List<String> tempList=new ArrayList<String>();
			// With no cache the condition starts a one-entry list; otherwise it goes to index 0,
			// later copies of it are removed and indices 0 to 4 are kept. Example: cache
			// [a,b,c,d,e] plus c gives [c,a,b,c,d,e], then [c,a,b,d,e]; adding f instead gives
			// [f,a,b,c,d,e] and e is dropped.
			if(cached==null){
				tempList.add(temp);
			}else{
				cached.add(0,temp);
				for(int i=1;i<cached.size();i++){
					if(cached.get(0).equals(cached.get(i))){
						cached.remove(i);
					}
				}
				for(int i=0;i<cached.size();i++){
					if(i<=4){
						tempList.add(cached.get(i));
						
					}
				}
			}
			// The whole list is rewritten, so after this save the cache holds at most five
			// entries.
			mDataCacheUtils.saveObject((Serializable) tempList, DATA_CACHE_FOR_SEARCH_SERVICE);
			break;

		default:
			// Any other message is taken to carry a SoapResult.
			SoapResult result=(SoapResult) msg.obj;
			if(result.isFlag()){//请求成功
				if(result.getData()!=null && !TextUtils.isEmpty(result.getData())){
					// Passes the reply data to the JavaScript function named in the result,
					// formatted by CommUtil.
					mAppView.loadUrl(CommUtil.formatJsMethod(result.getJsMethod(),result.getData()));
				}
			}else{//请求失败
				if(result.getData()!=null && !TextUtils.isEmpty(result.getData())){
					mAppView.loadUrl(CommUtil.formatJsMethod(result.getJsMethod(),result.getData()));
				}
				// Error code 100004 swaps the web layout for the no-network status view; its tap
				// listener restores the page.
				if("100004".equals(result.getErrorCode())){
					statusView.setTextViewText("世界上最遥远的距离就是没有网络~");
					statusView.setTextViewTextTwo("轻点屏幕重试");
					statusView.setImageViewResource(R.drawable.no_network);
					statusView.setVisibility(View.VISIBLE);
					webLayout.setVisibility(View.GONE);
				}else{
					JsonParser jsonParser = new JsonParser();
					int errJson = jsonParser.parse(result.getErrorCode()).getAsInt();
					String errorMsg = result.getErrorName();
					// Shows the server's error name when it has text, else a generic server-error
					// message.
					if(StringUtils.isNotBlank(errorMsg)){
						BaseToast.showToastNotRepeat(this, errorMsg, 2000);
					}else{
						BaseToast.showToastNotRepeat(this, "服务端错误", 2000);
					}
				}
			}
			break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}
	
	@Override
	protected void loadConfig(IFlyPreferences preferences,List<PluginEntry> pluginEntries) {
		super.loadConfig(preferences, pluginEntries);
		// The page must use this exact name to reach SearchServicePlugin.
		pluginEntries.add(new PluginEntry("SearchServicePlugin",new SearchServicePlugin()));
	}
	
	public class SearchServicePlugin extends AbsPlugin{
		@Override
		public boolean execute(String action, String rawArgs,
				CallbackContext callbackContext) throws JSONException {
			// Returns true only for the five handled actions; any other action gives false.
			boolean bool=false;
			if (StringUtils.isEquals("getHistory", action)) {
				// Cleared first so repeated calls return the cached list without piling up
				// entries.
				historyDatas.clear();
				List<String> cached=(List<String>) mDataCacheUtils.readObject(DATA_CACHE_FOR_SEARCH_SERVICE);
				if(cached!=null){
					historyDatas.addAll(cached);
				}
				List<SearchServiceHistoryBean> tempList=new ArrayList<SearchServiceHistoryBean>();
				for(int i=0;i<historyDatas.size();i++){
					SearchServiceHistoryBean searchServiceHistoryBean=new SearchServiceHistoryBean();
					searchServiceHistoryBean.setCondition(historyDatas.get(i));
					tempList.add(searchServiceHistoryBean);
				}
				// Each string is wrapped in a SearchServiceHistoryBean, so the page gets an array
				// of objects with a condition field.
				callbackContext.success(gson.toJson(tempList));
				bool=true;
			} else if (StringUtils.isEquals("getData", action)) {//获取地区ID
				// Answers with the stored area_code inside a single-quoted object string built by
				// concatenation.
				callbackContext.success("{'areaId':'"+application.getString("area_code")+"'}");
				bool=true;
			} else if (StringUtils.isEquals("jumpBack", action)) {//返回
				finish();
				bool=true;
			} else if (StringUtils.isEquals("addHistory", action)) {//添加搜索历史
				// The raw argument string is passed on unparsed; the write itself happens in
				// handleMessage.
				Message msg=new Message();
				msg.obj=rawArgs;
				msg.what=12404;
				mHandler.sendMessage(msg);
				bool=true;
			} else if (StringUtils.isEquals("clearHistory", action)) {//清空搜索历史
				List<String> cached=(List<String>) mDataCacheUtils.readObject(DATA_CACHE_FOR_SEARCH_SERVICE);
				if(cached!=null){
					historyDatas.addAll(cached);
				}
				// The cache entry is removed and historyDatas cleared before serializing, so the
				// callback always receives an empty JSON array.
				mDataCacheUtils.removeObject(DATA_CACHE_FOR_SEARCH_SERVICE);
				historyDatas.clear();
				callbackContext.success(gson.toJson(historyDatas));
				bool=true;
			}
			return bool;
		}
	}
	@Override
	public void onDestroy() {
		// Dismisses the Volley helper before the activity is torn down.
		if(mVolleyUtil!=null){
			mVolleyUtil.dismiss();
		}
		super.onDestroy();
	}
}
