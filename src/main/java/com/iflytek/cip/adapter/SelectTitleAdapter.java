/*
 * Single-choice list adapter over SelectTitleBean, where each row shows dataValue and a check mark
 * when isSelect is true. Binding a selected row also hands that bean to
 * SelectTitleActivity.transmitTitle. The activity therefore receives the current choice whenever a
 * selected row is drawn, including each redraw.
 */
package com.iflytek.cip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.activity.SelectTitleActivity;
import com.iflytek.cip.domain.SelectTitleBean;

import java.util.List;

/**
 * 单选列表（选中项交给 SelectTitleActivity）
 */
public class SelectTitleAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The list is public and kept by reference, so changes made to its beans appear on the next
	 * notifyDataSetChanged.
	 */
	public List<SelectTitleBean> mDataList = null;

	public SelectTitleAdapter(Context context, List<SelectTitleBean> dataList) {
		this.mDataList = dataList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_select_title, parent, false);
			viewHolder = new ViewHolder(convertView);
		} else {
			// The holder attaches itself as the view tag in its constructor, so a recycled row
			// gets it back here without repeating the findViewById lookups.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SelectTitleBean bean = mDataList.get(position);
		viewHolder.titleTv.setText(bean.dataValue);
		// Visibility is set in both branches, so a recycled row does not keep another item's check
		// mark.
		if (bean.isSelect) {
			viewHolder.titleIv.setVisibility(View.VISIBLE);
			SelectTitleActivity.transmitTitle(bean);
		} else {
			viewHolder.titleIv.setVisibility(View.GONE);
		}
		return convertView;
	}

	public static class ViewHolder {
		private TextView titleTv;
		private ImageView titleIv;

		public ViewHolder(View v) {
			this.titleTv = (TextView) v.findViewById(R.id.select_title_tv);
			titleIv = (ImageView) v.findViewById(R.id.select_title_iv);
			v.setTag(this);
		}
	}
}
