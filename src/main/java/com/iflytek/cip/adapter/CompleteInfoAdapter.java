/*
 * Shows each InterestBean as a button labelled with its name, styled with white text on one
 * background when its type is "1" and gray text on another when it is "0". A tap flips type
 * between those two values directly in the list passed in, then notifyDataSetChanged rebinds the
 * rows so the style follows the new value. Because the constructor keeps that list itself, the
 * caller's list, also exposed as mDataList, carries the current choices.
 */
package com.iflytek.cip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.iflytek.cip.R;
import com.iflytek.cip.domain.InterestBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CompleteInfoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	public List<InterestBean> mDataList = null;
	private Context mContext;

	public CompleteInfoAdapter(Context context, List<InterestBean> dataList) {
		this.mContext = context;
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
			convertView = mInflater.inflate(R.layout.adapter_complete_info, null);
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.adapterCompleteInfoBtn.setText(mDataList.get(position).name);
		// Any type other than "0" or "1" leaves the recycled button's previous colour and
		// background.
		if ("0".equals(mDataList.get(position).type)) {
			viewHolder.adapterCompleteInfoBtn.setTextColor(mContext.getResources().getColor(R.color.comm_gray1));
			viewHolder.adapterCompleteInfoBtn.setBackgroundResource(R.drawable.interest_no_seleted);
		} else if ("1".equals(mDataList.get(position).type)) {
			viewHolder.adapterCompleteInfoBtn.setTextColor(mContext.getResources().getColor(R.color.white));
			viewHolder.adapterCompleteInfoBtn.setBackgroundResource(R.drawable.interest_seleted);
		}
		// A new listener is set on each bind, so a recycled button always toggles the row it is
		// currently showing rather than the one it was first inflated for.
		viewHolder.adapterCompleteInfoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("0".equals(mDataList.get(position).type)) {
					mDataList.get(position).type = "1";
				} else if ("1".equals(mDataList.get(position).type)) {
					mDataList.get(position).type = "0";
				}
				notifyDataSetChanged();
			}
		});
		AutoUtils.auto(convertView);
		return convertView;
	}

	public static class ViewHolder {
		private Button adapterCompleteInfoBtn;

		public ViewHolder(View v) {
			this.adapterCompleteInfoBtn = (Button) v.findViewById(R.id.adapter_complete_info_btn);
			v.setTag(this);
		}
	}
}
