/*
 * Supplies area rows to a list inside a SelectAreaDialog. Each row is a button labelled with the
 * area name, and tapping it dismisses the dialog and then passes the tapped AreaBean to the
 * OnItemListener's refresh. Row views are reused through a ViewHolder kept in the view's tag, so
 * getView inflates only when no recycled view is passed in.
 */
package com.iflytek.cip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.iflytek.cip.R;
import com.iflytek.cip.customview.SelectAreaDialog;
import com.iflytek.cip.domain.AreaBean;
import com.iflytek.cip.util.OnItemListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 地区选择对话框列表适配器
 */
public class SelectAreaDialogAdapter extends BaseAdapter{

	/**
	 * getCount treats a null list as zero rows, but getItem and getView read it without a null
	 * check.
	 */
	public List<AreaBean> mDataList = null;

	private Context mContext = null;

	private LayoutInflater mInflater = null;

	private SelectAreaDialog selectAreaDialog;

	private OnItemListener listener;

	public SelectAreaDialogAdapter(Context context, List<AreaBean> l, SelectAreaDialog selectAreaDialog, OnItemListener listener){
		this.mContext = context;
		this.mDataList = l;
		mInflater = LayoutInflater.from(mContext);
		this.selectAreaDialog = selectAreaDialog;
		this.listener = listener;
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
		// A recycled view already carries its ViewHolder in its tag, set by the ViewHolder
		// constructor, so only a fresh inflation builds one.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.adapter_select_area_dialog, null);
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.adapterCompleteInfoBtn.setText(mDataList.get(position).areaName);
		// The handler captures this call's position, and setting it replaces any listener left
		// from the view's earlier row, so the button reports the row it now shows.
		viewHolder.adapterCompleteInfoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//关闭对话框并回调所选地区
				selectAreaDialog.dismiss();
				listener.refresh(mDataList.get(position));
			}
		});

		AutoUtils.auto(convertView);
		return convertView;
	}

	public static class ViewHolder{

		private Button adapterCompleteInfoBtn;

		public ViewHolder(View view){
			adapterCompleteInfoBtn = (Button) view.findViewById(R.id.adapter_select_area_btn);
			// Storing the holder as the tag is what lets getView skip findViewById when a view is
			// reused.
			view.setTag(this);
		}
	}

}
