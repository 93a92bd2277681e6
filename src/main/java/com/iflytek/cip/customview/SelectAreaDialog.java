/*
 * Dialog showing a grid of cities, which starts loading its content from the back end as soon as
 * it is built. The constructor connects the adapter to mAreaList and starts the request through
 * VolleyUtil. The reply arrives as a Handler message in handleMessage, which refills that same
 * list and notifies the adapter. Item selection is handled by the adapter together with the
 * caller's listener.
 */
package com.iflytek.cip.customview;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cip.R;
import com.iflytek.cip.adapter.SelectAreaDialogAdapter;
import com.iflytek.cip.domain.AreaBean;
import com.iflytek.cip.util.OnItemListener;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地市选择对话框：向后台查询已开通的地市，点选后回调 OnItemListener.refresh
 */
public class SelectAreaDialog extends Dialog implements Handler.Callback {

	/** 查询地区列表 */
	private static final String METHOD_AREA_LIST = "f0c11bdfa39142048981f186bb9c4036";
	/**
	 * Message code used to deliver the reply; handleMessage ignores every other code.
	 */
	private static final int WHAT_AREA_LIST = 12368;

	private TextView mTitle;
	private SelectAreaDialogAdapter mAdapter;
	/**
	 * Shared by reference with the adapter, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<AreaBean> mAreaList = new ArrayList<AreaBean>();
	private VolleyUtil mVolleyUtil;

	public SelectAreaDialog(Activity activity, OnItemListener listener) {
		super(activity, R.style.SelectAreaDialogStyle);
		setContentView(R.layout.dialog_select_area);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.select_area_dialog_title);
		GridView gridView = (GridView) findViewById(R.id.select_area_dialog_gv);
		mAdapter = new SelectAreaDialogAdapter(activity, mAreaList, this, listener);
		gridView.setAdapter(mAdapter);
		// The Handler uses the looper of the thread that runs the constructor, so replies reach
		// handleMessage on that thread.
		mVolleyUtil = new VolleyUtil(activity, new Handler(this));
		getAreaList();
	}

	/** 查询地市（第一级）列表 */
	private void getAreaList() {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("areaName", "");
		dataMap.put("level", "1");
		dataMap.put("pcode", "");
		mVolleyUtil.init(METHOD_AREA_LIST, dataMap, WHAT_AREA_LIST, false, true, "");
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what != WHAT_AREA_LIST) {
			return false;
		}
		SoapResult result = (SoapResult) msg.obj;
		List<AreaBean> list = null;
		// A failed call, or data that parses to null, leaves the list untouched and shows the
		// failure title.
		if (result.isFlag()) {
			list = new Gson().fromJson(result.getData(), new TypeToken<List<AreaBean>>() {
			}.getType());
		}
		if (list == null) {
			mTitle.setText(R.string.select_area_failed);
			return false;
		}
		mAreaList.clear();
		for (AreaBean area : list) {
			// 只列出已开通的地市
			if (!"0".equals(area.isOpen)) {
				mAreaList.add(area);
			}
		}
		mTitle.setText(R.string.select_area_title);
		mAdapter.notifyDataSetChanged();
		return false;
	}
}
