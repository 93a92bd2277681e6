/*
 * Shows a single-choice list of titles passed in as JSON, marks the one matching the incoming
 * title, and returns a title on submit. Tapping a row moves the isSelect flag between rows and
 * redraws the list. The submitted value comes from the static field title, which only
 * transmitTitle sets, so submit returns whatever transmitTitle last stored.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.cip.R;
import com.iflytek.cip.adapter.SelectTitleAdapter;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.SelectTitleBean;

import java.util.ArrayList;
import java.util.List;

public class SelectTitleActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView submit;
	LinearLayout btnBack;
	private CIPApplication application;
	private String titleIntent;
	/**
	 * Static, so it outlives any single instance and is shared by all of them.
	 */
	private static String title;
	private SelectTitleAdapter adapter;
	private ArrayList<SelectTitleBean> titleNameList;
	
	ListView listView;
	List<SelectTitleBean> mDatas = new ArrayList<SelectTitleBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_title);
		initView();

		// Both extras are read from the launching Intent; titleList is parsed as a JSON array of
		// SelectTitleBean.
		titleIntent = getIntent().getExtras().getString("titleName");
		String titleList = getIntent().getExtras().getString("titleList");
		titleNameList = new Gson().fromJson(
				titleList,
				new TypeToken<List<SelectTitleBean>>() {
				}.getType());
		application = (CIPApplication) getApplication();
		
		if (mDatas.size() != 0)
		{
			mDatas.clear();
		}
		mDatas.addAll(titleNameList);
		//对传递进来的当前对象已经选择进行记录
		for (int i = 0; i < mDatas.size(); i++) {
			// TextUtils.equals treats two nulls as equal, so a null titleIntent marks any item
			// whose dataValue is null.
			if(TextUtils.equals(titleIntent, mDatas.get(i).dataValue)){
				mDatas.get(i).isSelect = true;
			}else{
				mDatas.get(i).isSelect = false;
			}
			
		}
		adapter = new SelectTitleAdapter(this, mDatas);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				// Every flag is cleared before the tapped row is set, so at most one item stays
				// selected. Positions index mDatas directly because this plain ListView has no
				// header.
				for (int i = 0; i < mDatas.size(); i++) {
					mDatas.get(i).isSelect = false;
				}
				mDatas.get(position).isSelect = true;
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	private void initView() {
		listView = (ListView) findViewById(R.id.lv_select_title);
		submit = (TextView) findViewById(R.id.gender_submit);
		submit.setOnClickListener(this);
		btnBack = (LinearLayout) findViewById(R.id.gender_back);
		btnBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.gender_submit:
			Intent intentCircle = new Intent();
			// Reads the static title rather than the isSelect flags.
			intentCircle.putExtra("title", SelectTitleActivity.title);
			setResult(RESULT_OK, intentCircle);
			finish();
			break;
		case R.id.gender_back:
			this.finish();
			break;
		}
	}

	public static void transmitTitle(SelectTitleBean selectTitleBean) {
		title = selectTitleBean.dataValue;
	}

}
