/*
 * Fills one system-message list row from a MsgSysContent record, using the AdapterUtil base and
 * the item_system_msg layout. Read messages are drawn in grey and others in dark text. The
 * publisher name comes from the "resource" key of the record's JSON extend field. A non-empty type
 * switches which separator lines are shown.
 */
package com.iflytek.cip.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.domain.MsgSysContent;
import com.iflytek.cip.util.AdapterUtil;
import com.iflytek.cip.util.TimeUtil;
import com.iflytek.cip.util.ViewHoldUtil;

import java.util.List;

public class SystemMsgAdapter extends AdapterUtil<MsgSysContent> {
	private List<MsgSysContent> list;
	private Context mContext;
	private String type;
	public SystemMsgAdapter(List<MsgSysContent> list, Context mContext) {
		super(mContext,list, R.layout.item_system_msg);
		this.list = list;
		this.mContext = mContext;
	}
	/**
	 * A non-empty type makes convert hide the top line and the first bottom line, and show the
	 * second bottom line.
	 */
	public SystemMsgAdapter(List<MsgSysContent> list, Context mContext,String type) {
		super(mContext,list, R.layout.item_system_msg);
		this.mContext = mContext;
		this.type = type;
	}

	@Override
	public void convert(MsgSysContent data, ViewHoldUtil viewHold, int position) {
		TextView tv_title = (TextView) viewHold.getView(R.id.tv_title);
		TextView tv_content = (TextView) viewHold.getView(R.id.tv_content);
		TextView tv_publisher = (TextView) viewHold.getView(R.id.tv_publisher);
		TextView tv_time = (TextView) viewHold.getView(R.id.tv_time);
		// Only the exact string "1" counts as read; null or any other value gets the dark unread
		// colour.
		if("1".equals(data.getReadStatus())) {
			tv_title.setTextColor(Color.parseColor("#999999"));
			tv_content.setTextColor(Color.parseColor("#999999"));
			tv_publisher.setTextColor(Color.parseColor("#999999"));
			tv_time.setTextColor(Color.parseColor("#999999"));
		}else {
			tv_title.setTextColor(Color.parseColor("#333333"));
			tv_content.setTextColor(Color.parseColor("#333333"));
			tv_publisher.setTextColor(Color.parseColor("#333333"));
			tv_time.setTextColor(Color.parseColor("#333333"));
		}

		//上顶部线
		ImageView upLine = (ImageView) viewHold.getView(R.id.line_up);
		//下底部线1
		View bottomLine = viewHold.getView(R.id.line_bottom);
		//下底部线2
		ImageView bottomLineLine = (ImageView) viewHold.getView(R.id.line_bottom_line);

		tv_title.setText(data.getTitle());
		tv_content.setText(data.getContent());
		Gson gson = new Gson();
		// A null extend string parses to null, which the next line turns into a null resource, so
		// the publisher is left blank.
		JsonObject jsonObject = gson.fromJson(data.getExtend(), JsonObject.class);
		JsonElement resource = jsonObject == null ? null : jsonObject.get("resource");
		// A missing or blank resource sets the publisher text to empty rather than leaving the
		// text the view already had.
		if(resource == null || !StringUtils.isNotBlank(resource.getAsString())) {
			tv_publisher.setText("");
		}else {
			tv_publisher.setText(resource.getAsString());
		}
		tv_time.setText(TimeUtil.formatDateTime(data.getCreateTime()));
		// Visibility changes only when type is set; with no type, the three lines keep whatever
		// visibility they already have.
		if(!TextUtils.isEmpty(type)) {
			upLine.setVisibility(View.GONE);
			bottomLine.setVisibility(View.GONE);
			bottomLineLine.setVisibility(View.VISIBLE);
		}
	}
}
