/*
 * Adapter that shows each string of a version-update description as one row of item_update_list,
 * reusing rows the list passes back.
 */
package com.iflytek.cip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.cip.R;

import java.util.List;

/**
 * 版本更新内容列表
 */
public class UpdateListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> mDataList;

	public UpdateListAdapter(Context context, List<String> dataList) {
		this.mDataList = dataList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows no rows, but getItem and getView index the list directly and expect it
		// to be set.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_update_list, parent, false);
		}
		((TextView) convertView.findViewById(R.id.update_content_tv)).setText(mDataList.get(position));
		return convertView;
	}
}
