/*
 * Builds the list of followed areas by querying the area service once per level, from 1 up to
 * MAX_LEVEL, one request after another. Each reply is parsed into the loading buffer, with default
 * areas pushed to the front and followed areas appended, and handleMessage then requests the next
 * level. Only after the last level does the buffer replace mDatas, so the adapter never shows a
 * half-built list. Adding an area opens SelectAreaActivity, and a successful return reloads the
 * list; the adapter is given the same account.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.cip.R;
import com.iflytek.cip.adapter.AttentionAdapter;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.AreaBean;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我关注的区域：默认区域在前；可设为默认、取消关注，或添加关注（选择区域页面）
 */
public class AttentionAreaActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
	/**
	 * Request code for SelectAreaActivity. Only a RESULT_OK reply under this code triggers a
	 * reload.
	 */
	private static final int REQUEST_ADD_AREA = 999;
	/** 区域级别：市、区县、乡镇（街道）、社区 */
	private static final int MAX_LEVEL = 4;
	private final List<AreaBean> mDatas = new ArrayList<AreaBean>();
	/**
	 * Buffer filled across the level-by-level replies. It is copied into mDatas only when the last
	 * level arrives, and notifyDataChange empties it before level 1 is requested.
	 */
	private final List<AreaBean> loading = new ArrayList<AreaBean>();
	private AttentionAdapter mAdapter;
	private VolleyUtil mVolleyUtil;
	private CIPAccount cipAccount;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_area);
		CIPApplication application = (CIPApplication) getApplication();
		cipAccount = new CIPAccountDao(this).getAccountByUserId(application.getString("userId"));
		mVolleyUtil = new VolleyUtil(this, new Handler(this));
		((LinearLayout) findViewById(R.id.attention_back)).setOnClickListener(this);
		findViewById(R.id.attention_add).setOnClickListener(this);
		emptyView = (TextView) findViewById(R.id.attention_empty);
		mAdapter = new AttentionAdapter(this, mDatas, cipAccount);
		((ListView) findViewById(R.id.attention_list)).setAdapter(mAdapter);
		notifyDataChange();
	}

	/** 重新查询关注的区域（按级别查询，服务端标记 type 为 1 的为已关注） */
	public void notifyDataChange() {
		// Clearing the buffer stops areas from a previous load being counted twice when the list
		// is reloaded after adding an area.
		loading.clear();
		requestLevel(1);
	}

	private void requestLevel(int level) {
		Map<String, String> dataMap = new HashMap<String, String>();
		// Without a saved account, an empty token is sent instead of calling getToken on null.
		dataMap.put("token", cipAccount == null ? "" : cipAccount.getToken());
		dataMap.put("areaName", "");
		dataMap.put("level", String.valueOf(level));
		dataMap.put("pcode", "");
		// The level doubles as the message what, which is how handleMessage tells which level
		// replied. Only the level 1 request passes true as the fourth argument.
		mVolleyUtil.init("f0c11bdfa39142048981f186bb9c4036", dataMap, level, level == 1, true, "加载中...");
	}

	@Override
	public boolean handleMessage(Message msg) {
		// A reply whose what matches the cancelled request is dropped and the marker is reset to
		// -1. This ends the chain without touching the list.
		if (mVolleyUtil.getmCancelWhat() == msg.what) {
			mVolleyUtil.setmCancelWhat(-1);
			return false;
		}
		SoapResult result = (SoapResult) msg.obj;
		// A failed level shows the error text and stops the chain. Later levels are not requested,
		// and mDatas keeps its previous contents.
		if (!result.isFlag()) {
			emptyView.setText(result.getErrorName());
			emptyView.setVisibility(View.VISIBLE);
			return false;
		}
		List<AreaBean> areas = new Gson().fromJson(result.getData(), new TypeToken<List<AreaBean>>() {
		}.getType());
		for (AreaBean area : areas) {
			// Each area with isDefault "1" is inserted at index 0. If several levels each return a
			// default, the one from the highest level ends up first. Other areas are kept only
			// when type is "1".
			if ("1".equals(area.isDefault)) {
				loading.add(0, area);
			} else if ("1".equals(area.type)) {
				loading.add(area);
			}
		}
		// With MAX_LEVEL 4, a reload sends levels 1, 2, 3 and 4 in turn. Only the reply with what
		// 4 publishes the buffer.
		if (msg.what < MAX_LEVEL) {
			requestLevel(msg.what + 1);
		} else {
			mDatas.clear();
			mDatas.addAll(loading);
			mAdapter.notifyDataSetChanged();
			// The empty text is reset here because an earlier failed load may have left an error
			// message in the same view.
			emptyView.setText("还没有关注的区域");
			emptyView.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.attention_back:
			finish();
			break;
		case R.id.attention_add:
			Intent intent = new Intent(this, SelectAreaActivity.class);
			intent.putExtra("mode", SelectAreaActivity.MODE_FROM_ADD_AREA);
			startActivityForResult(intent, REQUEST_ADD_AREA);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ADD_AREA && resultCode == RESULT_OK) {
			notifyDataChange();
		}
	}

	@Override
	protected void onDestroy() {
		if (mVolleyUtil != null) {
			mVolleyUtil.dismiss();
		}
		super.onDestroy();
	}
}
