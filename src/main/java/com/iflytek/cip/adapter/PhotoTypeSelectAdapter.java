/*
 * List adapter that shows each PhotoTypeBean's name in a reused row and marks the selected one
 * through the TextView's selected state. The list is kept by reference and returned by getDatas,
 * so callers can change the beans' selection and then refresh the list.
 */
package com.iflytek.cip.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.domain.PhotoTypeBean;

import java.util.List;

/**
 * 相册选择列表
 */
public class PhotoTypeSelectAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PhotoTypeBean> mDatas;

	public PhotoTypeSelectAdapter(List<PhotoTypeBean> datas, Activity activity) {
		this.mDatas = datas;
		mInflater = LayoutInflater.from(activity);
	}

	public List<PhotoTypeBean> getDatas() {
		return mDatas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView index the list directly and expect
		// it to be set.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_photo_type, parent, false);
		}
		PhotoTypeBean bean = mDatas.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(bean.getName());
		// The selected state is set on every bind, so a recycled row never keeps the previous
		// item's highlight.
		title.setSelected(bean.isSelected());
		return convertView;
	}
}
