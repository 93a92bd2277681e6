/*
 * Lets the user pick an area by drilling down through numbered levels, then either follows that
 * area on the server or hands it back to the caller. The grid holds the areas that can be picked
 * at the current level, and the list holds the parent areas chosen on the way down. getGridView
 * sends the current level and parent code through VolleyUtil. Replies come back to handleMessage,
 * which fills or rolls back both lists. level, pcode and preAreaBean are shared state:
 * updateListView, updateState and initState set them before each request, and handleMessage reads
 * them and undoes them.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.cip.R;
import com.iflytek.cip.adapter.SelectAreaForGridViewAdapter;
import com.iflytek.cip.adapter.SelectAreaForListViewAdapter;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.MyGridViewForScrollView;
import com.iflytek.cip.customview.MyListViewForScrollView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.AreaBean;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.squareup.otto.BasicBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市区选择控件
 */
public class SelectAreaActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    
    private LinearLayout loginBtnBack;
    private TextView loginTxtRegister;
    private MyGridViewForScrollView mGridView;
    private SelectAreaForGridViewAdapter mGridViewAdapter;
    private List<AreaBean> mGridViewDatas = new ArrayList<AreaBean>();
    private MyListViewForScrollView mListView;
    private List<AreaBean> mListViewDatas = new ArrayList<AreaBean>();
    private SelectAreaForListViewAdapter mListViewAdapter;
    private CIPApplication application;

    /**
     * Kept as a numeric string and stepped by parsing, so it must always hold an integer, starting
     * at "1".
     */
    private String level = "1";
    //上一级选中的区域
    private AreaBean preAreaBean;
    
    /**
     * Registered in onCreate and unregistered in onDestroy; carries the chosen AreaBean or the
     * followed area id.
     */
    public BasicBus mBasicBus = MessageBus.getBusInstance();
    private VolleyUtil mVolleyUtil;
    private Handler mHandler;
    private CIPAccountDao cipAccountDao;
    /**
     * Stays empty unless an account is stored for the application's userId.
     */
    private String token = "";
    
    //搜索社区的请求码
    public static final int RUQESTCODE =999;
    
    /**
     * Remembers the area of the last follow request so the 4098 reply can post it on the bus.
     */
    private String areaId = "";

    /**
     * Parent area code sent with each grid request; reset to "" whenever level is "1".
     */
    private String pcode;
    
    private int mode;
    public static final int MODE_FROM_HOMEFRAGMENT = 0;
    public static final int MODE_FROM_ADD_AREA = 1;
    
    ImageView selectAreaEt;//搜索社区
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_area);
		initView();
		// The launching intent must carry extras; a missing "mode" key reads as 0, which is
		// MODE_FROM_HOMEFRAGMENT.
		mode = getIntent().getExtras().getInt("mode");
		
		cipAccountDao = new CIPAccountDao(this);
	    application = (CIPApplication) getApplication();
	    mBasicBus.register(this);
	    // Handler built with this activity as its callback, so VolleyUtil replies arrive in
	    // handleMessage.
	    mHandler = new Handler(this);
	    mVolleyUtil = new VolleyUtil(this, mHandler);
		CIPAccount c = cipAccountDao.getAccountByUserId(application.getString("userId"));
		if (!TextUtils.isEmpty(application.getString("userId")) && null != c) {
			token = c.getToken();
	    }
		// Runs after token is set, because the first grid request sends the token.
		initListViewAndGridView();
	}
    
	private void initView() {
		mListView = (MyListViewForScrollView) findViewById(R.id.select_area_lv);
		loginBtnBack = (LinearLayout) findViewById(R.id.login_btnBack);
		loginBtnBack.setOnClickListener(this);
		mGridView = (MyGridViewForScrollView) findViewById(R.id.select_area_gv);
		loginTxtRegister = (TextView) findViewById(R.id.login_txtRegister);
		loginTxtRegister.setOnClickListener(this);
		selectAreaEt = (ImageView)findViewById(R.id.select_area_et);
		selectAreaEt.setOnClickListener(this);
	}

	private void initListViewAndGridView() {
	    mListViewAdapter = new SelectAreaForListViewAdapter(this, mListViewDatas);
	    mListView.setAdapter(mListViewAdapter);
	    
		mGridViewAdapter = new SelectAreaForGridViewAdapter(this, mGridViewDatas);
		mGridView.setAdapter(mGridViewAdapter);
		getGridView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btnBack:
			finish();
			break;
		case R.id.login_txtRegister:
			// The selection is the first grid item whose type is "1"; if none is marked, a toast
			// asks the user to pick an area.
			if (mode == MODE_FROM_ADD_AREA) {
				for(int i = 0; i < mGridViewDatas.size();i++){
					if ("1".equals(mGridViewDatas.get(i).type)){
						if (mode == MODE_FROM_ADD_AREA){
							submitWebAttention(mGridViewDatas.get(i));
						}else{
							setResult(RESULT_OK);
							finish();
						}
						return;
					}
				}
				BaseToast.showToastNotRepeat(this, "请选择区域", 2000);
			}else{
				// Outside add-area mode the selected bean is posted on the bus before RESULT_OK is
				// returned.
				for(int i = 0; i < mGridViewDatas.size();i++){
					if ("1".equals(mGridViewDatas.get(i).type)){
						mBasicBus.post(mGridViewDatas.get(i));
						if (mode == MODE_FROM_ADD_AREA){
							submitWebAttention(mGridViewDatas.get(i));
						}else{
							setResult(RESULT_OK);
							finish();
						}
						return;
					}
				}
				BaseToast.showToastNotRepeat(this, "请选择区域", 2000);
			}
			break;
		case R.id.select_area_et:
			Intent intent = new Intent(this,SearchAreaActivity.class);
			intent.putExtra("mode", mode);
			// onActivityResult also closes this screen when the search screen returns RESULT_OK.
			startActivityForResult(intent, RUQESTCODE);
			
			break;
		default:
			break;
		}
	}

	
	/**
	 * Sends the follow request; its reply is handled under what 4098.
	 */
	private void submitWebAttention(AreaBean bean) {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("token", token);
		dataMap.put("areaId", bean.getAreaId());
		
		areaId = bean.getAreaId();
		mVolleyUtil.init("06a4fa6e4a0345848e4cf237e414b26a", dataMap,
				4098, false, true, "");
	}
	
	public void getGridView() {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("token", token);
		dataMap.put("areaName", "");
		dataMap.put("level", level);
		// At level 1 the top-level areas are requested with an empty parent code.
		if("1".equals(level)){
			pcode= "";
		}
		dataMap.put("pcode", pcode);
		mVolleyUtil.init("f0c11bdfa39142048981f186bb9c4036", dataMap,
				12368, false, true, "");
	}

	/**
	 * Disables the grid buttons until the reply arrives, adds the tapped area to the list and
	 * moves one level deeper. For example, level "2" becomes "3", and pcode becomes the tapped
	 * areaCode.
	 */
	public void updateListView(AreaBean areaBean) {
		
		changeCantClick();
		
		mListViewDatas.add(areaBean);
		level = (Integer.parseInt(level)+1)+"";
		pcode = areaBean.areaCode;
		preAreaBean = areaBean;
		
		getGridView();
	}
	
	/**
	 * Marks the area as selected and moves one level up, for example from "3" to "2", then reloads
	 * using the area's own code as pcode.
	 */
	public void updateState(AreaBean areaBean){
		pcode = areaBean.areaCode;
		areaBean.type = "1";
		preAreaBean = areaBean;
		level = (Integer.parseInt(level)-1)+"";
		getGridView();
	}

	/**
	 * Resets to an empty top level and reloads from level 1.
	 */
	public void initState() {
		pcode = "";
		level = "1";
		mGridViewDatas.clear();
		mListViewDatas.clear();
		preAreaBean = null;
		getGridView();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks only the result code, not the request code.
		if (resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Both request codes share one reply shape: a flag plus a data string.
		SoapResult soapResult = (SoapResult) msg.obj;
		switch (msg.what) {
		case 4098:
			if (soapResult.isFlag()) {
				// Any data other than the string "null" is treated as already followed. Whether or
				// not the call succeeds, the screen returns RESULT_OK and closes.
				if (!soapResult.getData().equals("null")) {
					BaseToast.showToastNotRepeat(this, "该区域已经关注", 2000);
				} else{
					BaseToast.showToastNotRepeat(this, "关注成功", 2000);
					mBasicBus.post(areaId);
				}
			}
			setResult(RESULT_OK);
			finish();
			break;
		case 12368:
			if (soapResult.isFlag()) {
				changeClick();
				List<AreaBean> areaList = new Gson().fromJson(soapResult.getData(),
						new TypeToken<List<AreaBean>>() {
						}.getType());
				// An empty result at level 1 skips straight to level 2. At deeper levels it undoes
				// the step: level goes back by one, preAreaBean leaves the list, and the grid is
				// left unchanged.
				if (null == areaList || areaList.size() == 0) {
					if ("1".equals(level)){
						level="2";
						getGridView();
					}else{
						level = (Integer.parseInt(level)-1)+"";
						mListViewDatas.remove(preAreaBean);
					}
					
				} else {
					// The first top-level item is preselected unless its isOpen is "0". Level 2 is
					// then requested with pcode still "", and the early return skips the list
					// refresh.
					if ("1".equals(level)) {
						if (!"0".equals(areaList.get(0).isOpen)){
							//第一项设为选中 type为1
							areaList.get(0).type = "1";
							mGridViewDatas.addAll(areaList);
							mGridViewAdapter.notifyDataSetChanged();
						}
						
						//第一级加载完后，继续加载第二级
						level = "2";
						getGridView();
						return false;
					} else {
						
						// Level 2 results are appended to the level-1 items. Deeper levels replace
						// the grid contents.
						if (!"2".equals(level))
						{
							mGridViewDatas.clear();
						}

						// The parent area is put back at the front of the grid unless it is
						// closed, then cleared so it is not added twice.
						if (null != preAreaBean){
							if (!"0".equals(preAreaBean.isOpen)){
							   mGridViewDatas.add(preAreaBean);
							}
							preAreaBean = null;
						}
						
						mGridViewDatas.addAll(areaList);
						mGridViewAdapter.notifyDataSetChanged();
						mListViewAdapter.notifyDataSetChanged();
					}
				}
			} else {
				// On a failed request, the step is rolled back in the same way as an empty result,
				// except at level 1.
				changeClick();
				if (!"1".equals(level)) {
					level = (Integer.parseInt(level)-1)+"";
					mListViewDatas.remove(preAreaBean);
				}
			}
			
			break;
		default:
			break;
		}
		return false;
	}


	/**
	 * Only touches child views the grid has laid out, so buttons that have not been built yet are
	 * not disabled.
	 */
	private void changeCantClick() {
		for (int i = 0 ; i < mGridView.getChildCount();i++){
			View view = mGridView.getChildAt(i);
			Button btn = (Button)view.findViewById(R.id.adapter_select_area_btn);
			btn.setEnabled(false);
		}
		
	}
	private void changeClick() {
		for (int i = 0 ; i < mGridView.getChildCount();i++){
			View view = mGridView.getChildAt(i);
			Button btn = (Button)view.findViewById(R.id.adapter_select_area_btn);
			btn.setEnabled(true);
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBasicBus.unregister(this);
	}
}
