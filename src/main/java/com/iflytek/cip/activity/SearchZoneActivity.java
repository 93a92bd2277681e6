/*
 * Searches zones by name as the user types, pages the results into a pull-up list, and hands the
 * tapped AreaBean back to the caller. Each text change resets to page one and sends a request
 * through VolleyUtil. The reply comes back through the Handler to handleMessage, which either
 * replaces or appends to zoneList, then switches between the list and an empty or error panel.
 * Pulling up asks for the next page with the last typed name, and isLoadingAll stops paging once a
 * short or empty page has arrived.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.cip.R;
import com.iflytek.cip.adapter.SearchCommunityAdapter;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.AreaBean;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchZoneActivity extends BaseActivity implements Handler.Callback, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
	private PullToRefreshListView listView;
	private CIPApplication application;
	private EditText edtZoneName;
	/**
	 * The adapter is built over this same list instance, so the code clears and adds to it rather
	 * than reassigning it; notifyDataSetChanged then shows the new contents.
	 */
	private List<AreaBean> zoneList = new ArrayList<AreaBean>();
	private SearchCommunityAdapter adapter;
	private Handler mHandler;
	/**
	 * One-based page index: reset to 1 whenever the text changes and incremented by each pull-up
	 * that is still allowed to load.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Becomes true once a page returns fewer than pageSize items; from then on a pull-up only
	 * shows a toast.
	 */
	private boolean isLoadingAll = false;
	private RelativeLayout mView;
	private TextView mViewText;
	private VolleyUtil mVolleyUtil;
	private TextView btnCancel;
	private ImageView searchDelete;

	/**
	 * Last non-empty query; onPullUpToRefresh reuses it for later pages.
	 */
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_zone);
		initView();
		application = (CIPApplication) getApplication();
		// The Handler calls back into this activity, so every VolleyUtil reply created below is
		// routed to handleMessage.
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(this, mHandler);
		initListView();
		initAction();
	}

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.community_list);
		listView.setOnClickListener(this);
		mView = (RelativeLayout) findViewById(R.id.cdsv_data);
		mViewText = (TextView) findViewById(R.id.area_no_data_text);
		btnCancel = (TextView) findViewById(R.id.search_cancel);
		btnCancel.setOnClickListener(this);
		searchDelete = (ImageView) findViewById(R.id.search_delete);
		searchDelete.setOnClickListener(this);
		edtZoneName = (EditText) findViewById(R.id.edt_zone_name);
	}

	private void initListView() {
		// Only pull-up paging is enabled, which is why onPullDownToRefresh is empty.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		adapter = new SearchCommunityAdapter(this, zoneList,
				R.layout.item_search_community_listview);
		listView.setAdapter(adapter);
	}

	private void initAction() {
		edtZoneName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text, such as after the delete button clears the field, sends no request,
				// so the previous results stay on screen.
				if (s.length() > 0) {
					name = s.toString();
					currentPage = 1;
					initData(name);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	private void initData(String name) {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("name", name);
		// The map holds only strings, so the numbers are appended to "" to convert them.
		dataMap.put("currentPage", currentPage + "");
		dataMap.put("pageSize", pageSize + "");
		// 4097 is the request code that handleMessage switches on to route this reply.
		mVolleyUtil.init("89a757594f5443518b39b4b30e34894d", dataMap,
				4097, true, true, "加载社区");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_delete:
			edtZoneName.setText("");
			break;
		case R.id.search_cancel:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {

		// A message whose what equals the utility's recorded cancel code is consumed without
		// handling, and the marker is reset to -1 so later messages with that code are processed.
		if (mVolleyUtil != null && mVolleyUtil.getmCancelWhat() == msg.what) {
			mVolleyUtil.setmCancelWhat(-1);
		} else {
			SoapResult soapResult = (SoapResult) msg.obj;
			switch (msg.what) {
			case 4097:
				if (soapResult.isFlag()) {
					List<AreaBean> temp = new Gson().fromJson(soapResult.getData(),
							new TypeToken<List<AreaBean>>() {
							}.getType());
					// An empty page ends paging; on page 1 it also clears the old query's results
					// so the empty panel below appears.
					if (null == temp || temp.size() == 0) {
						isLoadingAll = true;
						if (currentPage == 1) zoneList.clear();
					} else {
						if (currentPage == 1) {
							zoneList.clear();
						}
						// With pageSize 10, a reply of 7 items sets isLoadingAll to true, while
						// exactly 10 leaves it false so a pull-up can fetch the next page.
						if (temp.size() < pageSize) {
							isLoadingAll = true;
						} else {
							isLoadingAll = false;
						}

						zoneList.addAll(temp);
						adapter.notifyDataSetChanged();
					}

					// This is checked after merging, so an empty later page keeps the earlier
					// results visible.
					if (zoneList.isEmpty()) {
						mView.setVisibility(View.VISIBLE);
						mViewText.setText("没有相关内容，换个试试~");
						listView.setVisibility(View.GONE);
					} else {
						mView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}

				} else {
					BaseToast.showToastNotRepeat(this, "加载社区失败", 2000);
					// Error code "100004" gets its own panel text; any other failure shows a
					// generic one.
					if ("100004".equals(soapResult.getErrorCode())) {
						mView.setVisibility(View.VISIBLE);
						mViewText.setText("世界上最遥远的距离就是没有网络~");
						listView.setVisibility(View.GONE);
					} else {
						mView.setVisibility(View.VISIBLE);
						mViewText.setText("出错了");
						listView.setVisibility(View.GONE);
					}
				}
				// Runs after both success and failure so the pull-up footer stops its refresh
				// state.
				listView.onRefreshComplete();
				break;
			case 12295:
				if (soapResult.isFlag()) {
					BaseToast.showToastNotRepeat(this, "关注社区成功", 2000);
					setResult(RESULT_OK);
					finish();
				}
				break;
			default:
				break;
			}

		}
		return false;
	}

	@Override
	protected void onDestroy() {
		if (mVolleyUtil != null) {
			mVolleyUtil.dismiss();
		}

		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is offset by one because the pull-to-refresh list counts its header row
		// ahead of the data rows.
		AreaBean bean = zoneList.get(position - 1);
		Intent intent = new Intent();
		intent.putExtra("AreaBean", bean);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// When everything is loaded, the refresh is completed after a 1000 ms delay instead of
		// sending a request.
		if (!isLoadingAll) {
			currentPage++;
			initData(name);
		} else {
			BaseToast.showToastNotRepeat(this, "已全部加载", 2000);
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.onRefreshComplete();
				}
			}, 1000);
		}

	}

}
