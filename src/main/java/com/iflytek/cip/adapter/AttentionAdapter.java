/*
 * Lists the areas a user follows and offers, through a bottom popup, to make an area the default
 * or to cancel attention to it. Tapping a row's icon records the row in clickPosition and opens
 * the popup; the popup listener sends the matching request through VolleyUtil, whose reply arrives
 * on this adapter's Handler as message 4097 or 4098. handleMessage toasts the outcome and asks the
 * host to refresh, so the Context passed in must be an AttentionAreaActivity.
 */
package com.iflytek.cip.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cip.R;
import com.iflytek.cip.activity.AttentionAreaActivity;
import com.iflytek.cip.customview.SelectPhotoPopupWindow;
import com.iflytek.cip.domain.AreaBean;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.squareup.otto.BasicBus;
import com.zhy.autolayout.widget.UIImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionAdapter extends BaseAdapter implements Handler.Callback {
	private final LayoutInflater mInflater;
	private final Context mContext;
	private final Resources mResuorces;
	private List<AreaBean> mDatas;
	private final CIPAccount mCipAccount;
	public BasicBus mBasicBus = MessageBus.getBusInstance();
	private VolleyUtil mVolleyUtil;
	private Handler mHandler;
	/**
	 * Row index of the last tapped icon; the popup listener and the reply handler both read it, so
	 * each reply is applied to whichever row was tapped last.
	 */
	private int clickPosition;
	private SelectPhotoPopupWindow selectPhotoPopupWindow;

	public AttentionAdapter(Context context, List<AreaBean> datas, CIPAccount cipAccount) {
		mContext = context;
		mDatas = datas;
		mInflater = LayoutInflater.from(context);
		mResuorces = context.getResources();
		mCipAccount = cipAccount;
		// The Handler takes this adapter as its callback, so the replies VolleyUtil posts to it
		// are delivered to handleMessage.
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(mContext, mHandler);
		mBasicBus.register(this);
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_attention_area, null);
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// nowLevel picks the label: "3" adds the county in brackets and "4" the county and town,
		// e.g. area "A", county "B", town "C" gives "A(BC)"; any other level shows the area name
		// alone.
		if ("3".equals(mDatas.get(position).nowLevel)) {
			viewHolder.mTvCommStreet.setText(mDatas.get(position).areaName + "(" + mDatas.get(position).countyName + ")");
		} else if ("4".equals(mDatas.get(position).nowLevel)) {
			viewHolder.mTvCommStreet.setText(mDatas.get(position).areaName + "(" + mDatas.get(position).countyName
					+ mDatas.get(position).townName + ")");
		} else {
			viewHolder.mTvCommStreet.setText(mDatas.get(position).areaName);
		}
		// TextUtils.equals tolerates a null isDefault, which hides the default tag like any value
		// other than "1".
		if (TextUtils.equals(mDatas.get(position).isDefault, "1")) {
			viewHolder.mTvDefaultComm.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mTvDefaultComm.setVisibility(View.GONE);
		}
		viewHolder.mTvAttentionNo.setText(mResuorces.getString(R.string.attention_area_number,
				mDatas.get(position).totalUser));
		viewHolder.mUiIvAttention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickPosition = position;
				// The row's isDefault is handed to the popup together with the two option labels,
				// and a new popup is built on every tap.
				selectPhotoPopupWindow = new SelectPhotoPopupWindow(mContext, "设为默认", "取消关注", mDatas.get(position).isDefault, new PhotoLinstener());
				// 显示窗口
				if (!selectPhotoPopupWindow.isShowing()) {
					View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_select_photo, null);
					selectPhotoPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
				}
			}
		});
		return convertView;
	}

	/**
	 * Sends the account token and the row's areaId; the reply comes back as message 4098, the case
	 * that reports the default change.
	 */
	private void submitToWebDefault(int position) {
		AreaBean areaBean = mDatas.get(position);
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("token", mCipAccount.getToken());
		dataMap.put("areaId", areaBean.getAreaId());
		mVolleyUtil.init("a82cb13cd26b44d0a0dbf86305cb1df3", dataMap, 4098, true, true, "");
	}

	/**
	 * Same request shape as submitToWebDefault, but tagged 4097 so handleMessage treats the reply
	 * as a cancel-attention result.
	 */
	private void submitToWebCancelAttention(int position) {
		AreaBean areaBean = mDatas.get(position);
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("token", mCipAccount.getToken());
		dataMap.put("areaId", areaBean.getAreaId());
		mVolleyUtil.init("3f4e8498a1f8435d907fa191606090b3", dataMap, 4097, true, true, "");
	}

	public static class ViewHolder {
		private final TextView mTvCommStreet;
		private final TextView mTvAttentionNo;
		private final UIImageView mUiIvAttention;
		private final TextView mTvDefaultComm;

		public ViewHolder(View v) {
			this.mTvCommStreet = (TextView) v.findViewById(R.id.tv_community_street);
			this.mTvAttentionNo = (TextView) v.findViewById(R.id.tv_attention_no);
			this.mUiIvAttention = (UIImageView) v.findViewById(R.id.uiiv_attention);
			this.mTvDefaultComm = (TextView) v.findViewById(R.id.tv_default_community);
			v.setTag(this);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// A reply whose what equals the code VolleyUtil marked as cancelled is dropped, and the
		// mark is reset to -1 so later replies with that code are handled again.
		if (mVolleyUtil != null && mVolleyUtil.getmCancelWhat() == msg.what) {
			mVolleyUtil.setmCancelWhat(-1);
			return false;
		}
		SoapResult result = (SoapResult) msg.obj;
		switch (msg.what) {
		case 4097:
			if (result.isFlag()) {
				Toast.makeText(mContext, "取消关注成功", Toast.LENGTH_SHORT).show();
				// Posts the tapped area's id on the shared bus, which this adapter joined in its
				// constructor, before asking the activity to refresh.
				mBasicBus.post(mDatas.get(clickPosition).getAreaId());
				((AttentionAreaActivity) mContext).notifyDataChange();
			} else {
				Toast.makeText(mContext, "请求失败！", Toast.LENGTH_SHORT).show();
			}
			break;
		case 4098:
			if (result.isFlag()) {
				Toast.makeText(mContext, "已设为默认", Toast.LENGTH_SHORT).show();
				((AttentionAreaActivity) mContext).notifyDataChange();
			} else {
				Toast.makeText(mContext, "请求失败！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// Returning false on every path lets the Handler go on to its own handleMessage as well.
		return false;
	}

	// ========弹出框监听器========
	private class PhotoLinstener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Both branches act on the row from the last icon tap and close the popup right after
			// queuing the request; other ids are ignored.
			switch (v.getId()) {
			// 取消关注
			case R.id.take_photo:
				submitToWebCancelAttention(clickPosition);
				selectPhotoPopupWindow.dismiss();
				break;
			// 设为默认
			case R.id.select_photo:
				submitToWebDefault(clickPosition);
				selectPhotoPopupWindow.dismiss();
				break;

			default:
				break;
			}
		}
	}
}
