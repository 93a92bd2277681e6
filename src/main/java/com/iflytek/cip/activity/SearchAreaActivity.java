/*
 * Lets the user search areas by name, then either follow the chosen area on the server or hand it
 * back to the screen that opened this one. Each text change sends a name search through
 * VolleyUtil. The reply comes back to handleMessage and fills the suggestion list. When the box is
 * empty, up to five recent keywords are shown from DataCacheUtils instead. Picking a suggestion
 * saves the keyword to that history first. In mode 1 it then sends a follow request; in any other
 * mode it posts the AreaBean on the shared bus and finishes. The follow reply also finishes the
 * activity.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.cip.R;
import com.iflytek.cip.adapter.SearchAreaAdapter;
import com.iflytek.cip.adapter.SearchAreaHistoryAdapter;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.AreaBean;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.DataCacheUtils;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.squareup.otto.BasicBus;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAreaActivity extends BaseActivity implements Handler.Callback,View.OnClickListener{

    private LinearLayout cancel;
    private LinearLayout content;
    private EditText keyword;
    private ImageView keywordDeleteIV;
    private ListView suggest;
    private ListView history;
    private ListView searchHistory;
    private String keywordStr = "";
    private VolleyUtil mVolleyUtil;
    private RelativeLayout statusView;
    private Handler mHandler;
    /**
     * Shared event bus, registered in initData and unregistered in onDestroy; it carries the
     * picked AreaBean (non-follow mode) or the followed areaId (after a successful follow) to
     * other subscribers.
     */
    public  BasicBus mBasicBus = MessageBus.getBusInstance();
    private CIPAccountDao cipAccountDao;
    /**
     * Stays empty unless a stored account matches the application's userId; it is sent with both
     * the search and the follow requests.
     */
    private String token = "";
    private CIPApplication application;
    private List<AreaBean> suggestList;
    private List<String> historyList;
    private SearchAreaAdapter suggestAdapter;
    private SearchAreaHistoryAdapter historyAdapter;
    private DataCacheUtils mDataCacheUtils;
    /**
     * Cache key for the keyword history, stored as a List<String> of at most five trimmed entries,
     * newest first.
     */
    public static final String DATA_CACHE_FOR_SEARCH_AREA = "data_cache_for_search_area";
    private TextView clearTv;
    private int mode; // 1: follow the selected area; otherwise post it back to the caller
    /**
     * Holds the id of the area being followed between submitWebAttention and its 0x1002 reply, so
     * the reply can post it on the bus.
     */
    private String areaId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_area);
        initView();
        mDataCacheUtils= DataCacheUtils.getAppConfig(getApplicationContext());
        // Read before initItemClick attaches listeners, since the suggestion click branches on
        // this value.
        mode = getIntent().getExtras().getInt("mode");
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(this,mHandler);
        cipAccountDao = new CIPAccountDao(this);
        application = (CIPApplication) getApplication();
        CIPAccount cip = cipAccountDao.getAccountByUserId(application.getString("userId"));
        if(!TextUtils.isEmpty(application.getString("userId")) && cip != null){
            token = cip.getToken();
        }
        // initData must run before the text and click listeners, because they use the lists,
        // adapters and cache helper it creates.
        initData();
        initEditTextAction();
        initItemClick();
    }

    private void initView() {
        cancel = (LinearLayout) findViewById(R.id.search_cancel);
        cancel.setOnClickListener(this);
        keyword = (EditText) findViewById(R.id.et_search);
        keywordDeleteIV = (ImageView) findViewById(R.id.search_delete);
        keywordDeleteIV.setOnClickListener(this);
        searchHistory = (ListView) findViewById(R.id.search_history);
        suggest = (ListView) findViewById(R.id.search_suggest);
        content = (LinearLayout) findViewById(R.id.search_content);
        history = (ListView) findViewById(R.id.search_history);
        statusView = (RelativeLayout) findViewById(R.id.cdsv_data);
    }

    private void initData() {
        mHandler = new Handler(this);
        mBasicBus.register(this);
        application = (CIPApplication) getApplication();
        suggestList = new ArrayList<AreaBean>();
        historyList = new ArrayList<String>();
        View footerView = LayoutInflater.from(this).inflate(R.layout.item_search_clear,null);
        clearTv = (TextView) footerView.findViewById(R.id.search_clear);
        clearTv.setOnClickListener(this);
        // With no saved history, the history panel is hidden and the suggestion list, still empty,
        // is shown in its place.
        List<String> cachedHistory = (List<String>) mDataCacheUtils.readObject(DATA_CACHE_FOR_SEARCH_AREA);
        if(cachedHistory != null){
            historyList.addAll(cachedHistory);
           }else{
            content.setVisibility(View.GONE);
            suggest.setVisibility(View.VISIBLE);
        }
        // The footer is added before setAdapter, which older Android versions require; it becomes
        // the row just after the last history entry, at position historyList.size().
        history.addFooterView(footerView);
        suggestAdapter = new SearchAreaAdapter(this,suggestList,R.layout.adapter_search_area);
        historyAdapter = new SearchAreaHistoryAdapter(this,historyList,R.layout.adapter_search_area);
        suggest.setAdapter(suggestAdapter);
        history.setAdapter(historyAdapter);
    }



    private void initEditTextAction() {
        keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length() <= 0){
                    keywordDeleteIV.setVisibility(View.GONE);
                    content.setVisibility(View.VISIBLE);
                    suggest.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    // The history is reloaded from the cache instead of reusing historyList,
                    // because item clicks save new entries to the cache without updating
                    // historyList.
                    List<String> cachedHistory = (List<String>) mDataCacheUtils.readObject(DATA_CACHE_FOR_SEARCH_AREA);
                    historyList.clear();
                    if(cachedHistory !=null){
                        historyList.addAll(cachedHistory);
                    }else{
                        suggestList.clear();
                        suggestAdapter.notifyDataSetChanged();
                        content.setVisibility(View.GONE);
                        suggest.setVisibility(View.VISIBLE);
                    }
                    historyAdapter.notifyDataSetChanged();
                }else{
                    keywordDeleteIV.setVisibility(View.VISIBLE);
                    content.setVisibility(View.GONE);
                    suggest.setVisibility(View.VISIBLE);
                    // A request goes out for every non-empty edit, including each typed character;
                    // the reply arrives in handleMessage under 0x3051.
                    getSearchResultFromWeb(s.toString());
                }
            }
        });
    }

    private void initItemClick() {
        suggest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves the current keyword to the front of the saved history. Example: a cached
                // list of [b, a, c] with the keyword "a" becomes [a, b, a, c], loses the later "a"
                // to give [a, b, c], and is then cut to at most five entries.
                List<String> cachedHistory = (List<String>) mDataCacheUtils.readObject(DATA_CACHE_FOR_SEARCH_AREA);
                List<String> tempList = new ArrayList<String>();
                if(cachedHistory == null){
                    tempList.add(keyword.getText().toString().trim());
                }else{
                    cachedHistory.add(0,keyword.getText().toString().trim());
                    for(int i=1;i<cachedHistory.size();i++){
                        if(cachedHistory.get(0).equals(cachedHistory.get(i))){
                            cachedHistory.remove(i);
                        }
                    }
                    for (int i=0;i<cachedHistory.size();i++){
                        // Only indexes 0 to 4 are copied, which caps the saved history at five
                        // entries.
                        if(i<=4){
                            tempList.add(cachedHistory.get(i));
                        }
                    }
                }
                // The trimmed copy tempList is what gets saved, not cachedHistory itself.
                mDataCacheUtils.saveObject((Serializable) tempList,DATA_CACHE_FOR_SEARCH_AREA);
                if(mode == 1){
                    // Follow mode: the activity stays open until the 0x1002 reply arrives.
                    submitWebAttention(suggestList.get(position));
                }else{
                    mBasicBus.post(suggestList.get(position));
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the clear footer also reaches this listener, at position
                // historyList.size(), so it is ignored here and handled through onClick instead.
                if(position >= historyList.size()){
                    return;
                }
                // Setting the text fires afterTextChanged, which runs a new search for this
                // keyword; the cursor is then placed at the end of the text.
                keyword.setText(historyList.get(position));
                keyword.setSelection(keyword.getText().toString().trim().length());
                // Same history update as the suggestion click, so the tapped keyword moves to the
                // front of the saved list.
                List<String> cachedHistory = (List<String>) mDataCacheUtils.readObject(DATA_CACHE_FOR_SEARCH_AREA);
                List<String> tempList = new ArrayList<String>();
                if(cachedHistory == null){
                    tempList.add(keyword.getText().toString().trim());
                }else{
                    cachedHistory.add(0,keyword.getText().toString().trim());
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
                mDataCacheUtils.saveObject((Serializable) tempList,DATA_CACHE_FOR_SEARCH_AREA);
            }
        });
    }

    private void submitWebAttention(AreaBean areaBean) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("token", token);
        dataMap.put("areaId", areaBean.getAreaId());
        areaId = areaBean.getAreaId();
        // The 0x1002 passed here is the message code handleMessage switches on to handle the
        // follow reply.
        mVolleyUtil.init("06a4fa6e4a0345848e4cf237e414b26a", dataMap, 0x1002, false, true,"");
    }

    private void getSearchResultFromWeb(String keyword) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("areaName", keyword);
        dataMap.put("token",token);
        // Code 0x3051 routes this reply to the suggestion-list branch of handleMessage.
        mVolleyUtil.init("cd237a886eda4fa39a881910641bd937", dataMap, 0x3051, false, true,"查询中...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_delete:
                // Clearing the text makes the text watcher switch back to the history view.
                keyword.setText("");
                break;
            case R.id.search_cancel:
                this.onBackPressed();
                break;
            case R.id.search_clear:
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
                content.setVisibility(View.GONE);
                suggest.setVisibility(View.VISIBLE);
                // Removing the cache entry means the next empty-box check finds no history and
                // keeps the suggestion list visible.
                mDataCacheUtils.removeObject(DATA_CACHE_FOR_SEARCH_AREA);
                break;
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBasicBus.unregister(this);
    }



    @Override
    public boolean handleMessage(Message msg) {
        // Both request codes deliver a SoapResult in msg.obj.
        SoapResult result = (SoapResult) msg.obj;
        switch (msg.what) {
            case 0x1002:
                if (result.isFlag()) {
                    // A reply data value equal to the text "null" counts as a new follow; any
                    // other value is treated as the area already being followed.
                    if(!result.getData().equals("null")){
                        BaseToast.showToastNotRepeat(this,"该区域已经关注",2000);
                    }else{
                        BaseToast.showToastNotRepeat(this,"关注成功",2000);
                        mBasicBus.post(areaId);
                    }
                }
                // The activity finishes with RESULT_OK whether or not the follow request
                // succeeded.
                setResult(RESULT_OK);
                finish();
                break;
            case 0x3051:
                if (result.isFlag()) {
                    Type type = new TypeToken<List<AreaBean>>() {}.getType();
                    Gson gson = new Gson();
                    // The reply data is a JSON array that Gson turns into AreaBean objects,
                    // replacing the previous suggestions.
                    List<AreaBean> datas = gson.fromJson(result.getData(), type);
                    suggestList.clear();
                    suggestList.addAll(datas);
                    // An empty result swaps the suggestion list for the status view.
                    if (suggestList.size() <= 0) {
                        statusView.setVisibility(View.VISIBLE);
                        suggest.setVisibility(View.GONE);
                        statusView.setVisibility(View.VISIBLE);
                    } else {
                        suggest.setVisibility(View.VISIBLE);
                        statusView.setVisibility(View.GONE);
                        suggestAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A failed search shows the same status view as an empty result.
                    statusView.setVisibility(View.VISIBLE);
                    suggest.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                }
                break;
        }
        return false;
    }
}
