/*
 * Native search screen for system messages that switches between a history list and a paged result
 * list as the search box changes. Non-blank text resets to page one and sends a request through
 * mVolleyUtil with request code 4097; handleMessage fills mContentDatas, tracks whether all pages
 * are loaded, and shows a status view for no results, no network or other errors. Pulling up loads
 * the next page into the same list. Opening a message from either list saves it into a five-entry
 * history cache and starts SystemMsgDetailActivity; on return the rows already loaded are fetched
 * again from page one.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.adapter.SystemMsgAdapter;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.domain.MsgSysContent;
import com.iflytek.cip.util.DataCacheUtils;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchSystemMsgActivity extends BaseActivity implements View.OnClickListener,Handler.Callback,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	/**
	 * Cache key for the list of opened MsgSysContent items, newest first, at most five after each
	 * save.
	 */
	public static final String DATA_CACHE_FOR_SEARCH_SYS="data_cache_for_search_sys";
	private LinearLayout searchCancel;
	private EditText etSearch;
	
	private List<MsgSysContent> mHistoryDatas=new ArrayList<MsgSysContent>();
	private List<MsgSysContent> mContentDatas=new ArrayList<MsgSysContent>();
	private ListView mHistoryListView;
	private PullToRefreshListView mContentListView;
	private LinearLayout historyContent;
	private CustomDataStatusView statusView;
	private SystemMsgAdapter mContentAdapter;
	private SystemMsgAdapter mHistoryAdapter;
	private Handler mHandler;
	private VolleyUtil mVolleyUtil;
	private String token;
	private DataCacheUtils mDataCacheUtils;
	/**
	 * Last non-blank trimmed query; paging and the reload in onActivityResult reuse it.
	 */
	private String temp;
	/**
	 * Pages count from 1 and are sent as currentPageNo.
	 */
	private int currentPage=1;
	/**
	 * Grows in onActivityResult to cover every row already loaded, and keeps that larger size for
	 * later requests.
	 */
	private int pageSize=5;
	/**
	 * Set when a page comes back shorter than pageSize or empty; while true, pull-up sends no
	 * request.
	 */
	private boolean isLoadingAll=false;
	private TextView clearTv;
	private View footerView;
	private CIPAccountDao cipAccountDao;
	private CIPApplication application;
	private CIPAccount cipAccount;
	private RelativeLayout searchDelete;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_system_msg);
		initView();
		// The cache helper must exist before initHistoryListView reads history from it.
		mDataCacheUtils=DataCacheUtils.getAppConfig(getApplicationContext());
		mContentListView.setVisibility(View.GONE);
		mHandler=new Handler(this);
		mVolleyUtil=new VolleyUtil(this, mHandler);
		application=(CIPApplication) getApplication();
		cipAccountDao=new CIPAccountDao(this);
		cipAccount=cipAccountDao.getAccountByUserId(application.getString("userId"));
		// Expects an account row for the stored userId, since its token is read at once.
		token=cipAccount.getToken();
		initHistoryListView();
		initContentListView();
		// The text listener is attached last, after the handler, Volley helper, token and both
		// adapters exist, because any change starts a request or a history refresh.
		initEditText();
	}
	
	private void initView(){
		statusView=(CustomDataStatusView) findViewById(R.id.cdsv_data);
		statusView.setOnClickListener(this);
		searchCancel=(LinearLayout) findViewById(R.id.search_cancel);
		searchCancel.setOnClickListener(this);
		searchDelete=(RelativeLayout) findViewById(R.id.search_delete);
		searchDelete.setOnClickListener(this);
		etSearch=(EditText) findViewById(R.id.et_search);
		historyContent=(LinearLayout) findViewById(R.id.history_content);
		mHistoryListView=(ListView) findViewById(R.id.search_history_listview);
		mContentListView=(PullToRefreshListView) findViewById(R.id.search_content_listview);
	}
	
	private void initEditText(){
		etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Empty text returns to history; text of only spaces matches neither branch and
				// leaves the current view as it is.
				if(arg0.toString().length()<=0){
					rencentRecod();
				}else{
					temp=etSearch.getText().toString().trim();
					if(!StringUtils.isBlank(temp)){
						historyContent.setVisibility(View.GONE);
						statusView.setVisibility(View.GONE);
						mContentListView.setVisibility(View.VISIBLE);
						searchDelete.setVisibility(View.VISIBLE);
						// Each new query restarts at page one so handleMessage replaces old
						// results instead of appending.
						currentPage=1;
						requestSearchContent(temp);
					}
				}
			}
		});
	}
	
	private void rencentRecod(){
		historyContent.setVisibility(View.VISIBLE);
		statusView.setVisibility(View.GONE);
		mContentListView.setVisibility(View.GONE);
		searchDelete.setVisibility(View.GONE);
		// History is re-read from the cache because saveHistorySearch updates only the cache; the
		// clear footer shows only when a cached list exists.
		List<MsgSysContent> cached=(List<MsgSysContent>) mDataCacheUtils.readObject(DATA_CACHE_FOR_SEARCH_SYS);
		if(cached!=null){
			mHistoryDatas.clear();
			mHistoryDatas.addAll(cached);
			footerView.setVisibility(View.VISIBLE);
		}else{
			footerView.setVisibility(View.GONE);
		}
		mHistoryAdapter.notifyDataSetChanged();
	}
	
	private void initHistoryListView(){
		// The footer holds the clear-history button and sits after the last history row.
		footerView=LayoutInflater.from(this).inflate(R.layout.item_search_clear, null);
		clearTv=(TextView) footerView.findViewById(R.id.search_clear);
		clearTv.setOnClickListener(this);
		mHistoryListView.addFooterView(footerView);
		List<MsgSysContent> cached=(List<MsgSysContent>) mDataCacheUtils.readObject(DATA_CACHE_FOR_SEARCH_SYS);
		if(cached!=null){
			mHistoryDatas.addAll(cached);
		}else{
			footerView.setVisibility(View.GONE);
		}
		mHistoryAdapter=new SystemMsgAdapter(mHistoryDatas, this,"SEARCH");
		mHistoryListView.setAdapter(mHistoryAdapter);
		mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The footer row has position mHistoryDatas.size(), so taps on it are ignored.
				if(arg2>=mHistoryDatas.size()){
					return;
				}
				MsgSysContent msgSysContent=mHistoryDatas.get(arg2);
				saveHistorySearch(msgSysContent);
				Intent intent=new Intent(SearchSystemMsgActivity.this,SystemMsgDetailActivity.class);
				Bundle b=new Bundle();
				b.putSerializable("msgSysContent", msgSysContent);
				intent.putExtras(b);
				startActivityForResult(intent,0);
			}
		});
	}
	
	private void initContentListView(){
		// Only pulling from the end is enabled, so onPullUpToRefresh drives paging.
		mContentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mContentListView.setOnItemClickListener(this);
		mContentListView.setOnRefreshListener(this);
		mContentAdapter=new SystemMsgAdapter(mContentDatas, this,"SEARCH");
		mContentListView.setAdapter(mContentAdapter);
	}
	
	
	private void saveHistorySearch(MsgSysContent msgSysNotice){
		List<MsgSysContent> cached=(List<MsgSysContent>) mDataCacheUtils.readObject(DATA_CACHE_FOR_SEARCH_SYS);
		List<MsgSysContent> tempList=new ArrayList<MsgSysContent>();
		// Same rule as the keyword history but matched on mid: the opened item goes to index 0,
		// later items with its mid are removed and indices 0 to 4 are kept, so reopening an item
		// moves it to the top.
		if(cached==null){
			tempList.add(msgSysNotice);
		}else{
			cached.add(0,msgSysNotice);
			for(int i=1;i<cached.size();i++){
				if(cached.get(0).getMid().equals(cached.get(i).getMid())){
					cached.remove(cached.get(i));
				}
			}
			for(int i=0;i<cached.size();i++){
				if(i<=4){
					tempList.add(cached.get(i));
					
				}
			}
		}
		mDataCacheUtils.saveObject((Serializable) tempList, DATA_CACHE_FOR_SEARCH_SYS);
	}

	private void requestSearchContent(String keywords){
		Map<String, String> dataMap=new HashMap<String, String>();
		dataMap.put("token", token);
		dataMap.put("currentPageNo", String.valueOf(currentPage));
		dataMap.put("pageSize", String.valueOf(pageSize));
		dataMap.put("keywords", keywords);
		// 4097 is the request code that handleMessage matches on.
		mVolleyUtil.init("69ea625c77b042e68e648ee39df9d6f1", dataMap, 4097, true, true, "查询中...");
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.search_delete:
			// Clearing the text fires afterTextChanged, which switches back to the history list.
			etSearch.setText("");
			break;
		case R.id.search_cancel:
			finish();
			break;
		// Empties both the in-memory list and the cache; footer visibility is left for
		// rencentRecod to set.
		case R.id.search_clear://清空搜索历史
			mHistoryDatas.clear();
			mHistoryAdapter.notifyDataSetChanged();
			mDataCacheUtils.removeObject(DATA_CACHE_FOR_SEARCH_SYS);
			break;
		// Taps on the status view land here and do nothing.
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// msg.obj is cast before the switch, so every message to this handler must carry a
		// SoapResult.
		SoapResult result=(SoapResult) msg.obj;
		switch (msg.what) {
		case 4097:
			if(result.isFlag()){
				List<MsgSysContent> list=new Gson().fromJson(result.getData(), new TypeToken<List<MsgSysContent>>(){}.getType());
				// Page one replaces the list; later pages append.
				if(currentPage==1){
					mContentDatas.clear();
				}
				if(list!=null && list.size()>0){
					// A short page marks the end: with pageSize 5, a reply of 3 items sets
					// isLoadingAll, while 5 items leaves more to load.
					if(list.size()<pageSize){
						isLoadingAll=true;
					}else{
						isLoadingAll=false;
					}
					mContentDatas.addAll(list);
				}else{
					isLoadingAll=true;
				}
				mContentAdapter.notifyDataSetChanged();
				// Tested on the whole list, so an empty later page keeps earlier rows on screen.
				if(mContentDatas.isEmpty()){
					statusView.setVisibility(View.VISIBLE);
					statusView.setTextViewText("没有相关内容，换个试试~");
					statusView.setImageViewResource(R.drawable.search_data_error);
					mContentListView.setVisibility(View.GONE);
				}else{
					statusView.setVisibility(View.GONE);
					mContentListView.setVisibility(View.VISIBLE);
				}
			}else{
				BaseToast.showToastNotRepeat(this, "加载社区失败", 2000);
				if("100004".equals(result.getErrorCode())){
					statusView.setVisibility(View.VISIBLE);
					statusView.setTextViewText("世界上最遥远的距离就是没有网络~");
					statusView.setImageViewResource(R.drawable.no_network);
					mContentListView.setVisibility(View.GONE);
				}else{
					statusView.setVisibility(View.VISIBLE);
					statusView.setTextViewText("出错了");
					statusView.setImageViewResource(R.drawable.search_data_error);
					mContentListView.setVisibility(View.GONE);
				}
			}
			// Ends the pull indicator after both success and failure.
			mContentListView.onRefreshComplete();
		default:
			break;
		}
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 comes from both item-click handlers. Example: after pages 1 to 3 at size
		// 5, pageSize becomes 15 and currentPage 1, so the same 15 rows come back in one response.
		if(requestCode==0){
			//返回时从第一页重新加载已加载的条数，每条只显示一次
			pageSize=currentPage*pageSize;
			currentPage=1;
			requestSearchContent(temp);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// List positions are one higher than indices in mContentDatas, so position 1 maps to index
		// 0.
		MsgSysContent msgSysContent=mContentDatas.get(arg2-1);
		saveHistorySearch(msgSysContent);
		Intent intent=new Intent(this,SystemMsgDetailActivity.class);
		Bundle b=new Bundle();
		b.putSerializable("msgSysContent", msgSysContent);
		intent.putExtras(b);
		startActivityForResult(intent,0);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(!isLoadingAll){
			// Advances the page before requesting, so handleMessage appends.
			currentPage++;
			requestSearchContent(temp);
		}else{
			// No request is sent once everything is loaded; the pull indicator is ended after one
			// second instead.
			BaseToast.showToastNotRepeat(this, "已全部加载", 2000);
			mContentListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mContentListView.onRefreshComplete();
				}
			}, 1000L);
		}
	}
}
