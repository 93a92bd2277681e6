/*
 * Shows areas as grid buttons with single selection kept in each AreaBean's type field, where "0"
 * means unselected and "1" selected. getView styles each button from that flag. A tap on an
 * unselected button resets every item to "0", marks the tapped one "1", redraws the grid and
 * passes that item to the hosting SelectAreaActivity's updateListView. The Context given to the
 * constructor must be a SelectAreaActivity, because the click handler casts it. It reuses the
 * dialog's row layout and the same tag-stored ViewHolder pattern.
 */
package com.iflytek.cip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.iflytek.cip.R;
import com.iflytek.cip.activity.SelectAreaActivity;
import com.iflytek.cip.domain.AreaBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class SelectAreaForGridViewAdapter extends BaseAdapter{

	public List<AreaBean> mDataList = null;

	private Context mContext = null;

	private LayoutInflater mInflater = null;

	public SelectAreaForGridViewAdapter(Context context, List<AreaBean> l){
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
			convertView = mInflater.inflate(R.layout.adapter_select_area_dialog, null);
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches below set colour and background together. A type other than "0" or "1"
		// sets neither, so a recycled view keeps the look of the row it showed before.
		viewHolder.adapterCompleteInfoBtn.setText(mDataList.get(position).areaName);
		//0未选中状态  1选中状态
		if("0".equals(mDataList.get(position).type)){
			viewHolder.adapterCompleteInfoBtn.setTextColor(mContext.getResources().getColor(R.color.comm_black));
			viewHolder.adapterCompleteInfoBtn.setBackgroundResource(R.drawable.select_area_dialog_no_select);
		} else if("1".equals(mDataList.get(position).type)){
			viewHolder.adapterCompleteInfoBtn.setTextColor(mContext.getResources().getColor(R.color.title_color));
			viewHolder.adapterCompleteInfoBtn.setBackgroundResource(R.drawable.select_area_dialog_selected);
		}

		viewHolder.adapterCompleteInfoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//只有未选中的项可以被选中
				if("0".equals(mDataList.get(position).type)){
					// Clearing every item first leaves exactly one "1". For example, with A("1"),
					// B("0") and C("0"), tapping C sets A and B to "0" and C to "1".
					for (int i = 0; i < mDataList.size(); i++){
						mDataList.get(i).type = "0";
					}
					mDataList.get(position).type = "1";
					// Redraws every button, not just the tapped one, so the previously selected
					// button loses its highlight.
					notifyDataSetChanged();
					((SelectAreaActivity)mContext).updateListView(mDataList.get(position));
				}
			}
		});

		AutoUtils.auto(convertView);
		return convertView;
	}

	public static class ViewHolder{

		private Button adapterCompleteInfoBtn;

		public ViewHolder(View view){
			adapterCompleteInfoBtn = (Button) view.findViewById(R.id.adapter_select_area_btn);
			view.setTag(this);
		}
	}

}
