/*
 * Supplies list rows that each show an AgeBean's optionValue text plus an image that is hidden
 * when the bean's type is "0" and shown when it is "1". Rows are inflated once and then recycled,
 * with a ViewHolder kept in the row's tag so later binds skip the child view lookups.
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
import com.iflytek.cip.domain.AgeBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class AgeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	public List<AgeBean> mDataList = null;
	private Context mContext;

	public AgeAdapter(Context context, List<AgeBean> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so an adapter built without data gives an empty list
		// instead of failing here.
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
			convertView = mInflater.inflate(R.layout.adapter_age, null);
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.ageTv.setText(mDataList.get(position).optionValue);
		// Only "0" and "1" are handled; any other type leaves the image with whatever visibility
		// the recycled row last had.
		if ("0".equals(mDataList.get(position).type)) {
			viewHolder.ageIv.setVisibility(View.GONE);
		} else if ("1".equals(mDataList.get(position).type)) {
			viewHolder.ageIv.setVisibility(View.VISIBLE);
		}
		AutoUtils.auto(convertView);
		return convertView;
	}

	public static class ViewHolder {
		private TextView ageTv;
		private ImageView ageIv;

		/**
		 * Looks up both child views once and stores the holder as the row's tag, which the recycle
		 * branch of getView reads back.
		 */
		public ViewHolder(View v) {
			this.ageTv = (TextView) v.findViewById(R.id.age_tv);
			ageIv = (ImageView) v.findViewById(R.id.age_iv);
			v.setTag(this);
		}
	}
}
