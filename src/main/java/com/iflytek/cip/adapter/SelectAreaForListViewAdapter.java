/*
 * Shows a list of areas, each row with a name and a change control that cuts the list back to
 * before that row. Tapping a change control sets that item's type to "1". It then calls the
 * hosting SelectAreaActivity: updateState with the item in front of it, or initState when the
 * first row is tapped. Finally it removes the tapped item and every item after it and redraws. The
 * constructor's Context must be a SelectAreaActivity, because the handler casts it.
 */
package com.iflytek.cip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.activity.SelectAreaActivity;
import com.iflytek.cip.domain.AreaBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class SelectAreaForListViewAdapter extends BaseAdapter{

	public List<AreaBean> mDataList = null;

	private Context mContext = null;

	private LayoutInflater mInflater = null;

	public SelectAreaForListViewAdapter(Context context, List<AreaBean> l){
		this.mContext = context;
		this.mDataList = l;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return null == mDataList ? 0 : mDataList.size();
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
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.adapter_select_area_listview, null);
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//设置区域名称
		viewHolder.searchAreaItemName.setText(mDataList.get(position).areaName);
		//设置切换按钮的点击事件
		viewHolder.searchAreaItemChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag and the activity call come before the removal loop, so position - 1
				// still points at the item in front of the tapped one.
				mDataList.get(position).type = "1";
                //非第一项时按上一级地区更新状态，否则恢复初始状态
                if(position >= 1){
                    ((SelectAreaActivity)mContext).updateState(mDataList.get(position-1));
                } else {
                    ((SelectAreaActivity)mContext).initState();
                }
				// Removing from the end back toward position keeps lower indices stable. For
				// example, with 4 items and position 1, indices 3, 2 and then 1 are removed,
				// leaving only item 0.
				for(int i = mDataList.size() - 1; i >= position; i--){
					mDataList.remove(i);
				}
				// Every row from position onward is gone, so tapping the first row empties the
				// list.
				notifyDataSetChanged();
			}
		});

		AutoUtils.auto(convertView);
		return convertView;
	}

	public static class ViewHolder{

		private TextView searchAreaItemName;

		private TextView searchAreaItemChange;

		public ViewHolder(View view){
			searchAreaItemName = (TextView) view.findViewById(R.id.search_area_item_name);
			searchAreaItemChange = (TextView) view.findViewById(R.id.search_area_item_change);
			// The tag lets getView reach both text views of a recycled row without calling
			// findViewById again.
			view.setTag(this);
		}
	}

}
