/*
 * Renders a chat conversation in a ListView, with every message bound to one shared item layout
 * where either the left (received) or right (sent) block is shown. A message counts as received
 * when its recipient equals the userId given at construction, otherwise as sent. Avatars are
 * fetched once per side: a bind with no cached URL sends a lookup through VolleyImageUtil, whose
 * reply comes back to handleMessage on this adapter's Handler, which stores the photo URL and
 * loads it into the waiting ImageView. A timestamp is shown only when a message is more than two
 * minutes from the one checked before it, and that decision is cached in the message's type field.
 */
package com.iflytek.cip.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.cip.R;
import com.iflytek.cip.domain.MsgChatDetail;
import com.iflytek.cip.domain.UserHeadPic;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.ImageData;
import com.iflytek.cip.util.ImageUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.TimeUtil;
import com.iflytek.cip.util.VolleyImageUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgContentAdapter extends BaseAdapter implements Handler.Callback {

	private LayoutInflater inflater;
	private List<MsgChatDetail> msgChatDetails;
	private Context context;
	private String userId;
	private Handler mHandler;
	/**
	 * Empty until the first avatar lookup for a sent message returns; after that every sent row
	 * reuses this URL instead of asking again.
	 */
	private String senderImg = "";
	private String receiverImg = "";
	/**
	 * Time of the message last passed to isVisibility, so the timestamp decision depends on the
	 * order in which rows are first bound.
	 */
	private Date tempDate = null;

	// 一种为左边有其他好友消息的样式，一种是右边显示你自己消息的样式
	private static final int RECEIVE = 0;
	/**
	 * Values returned by getItemViewType; getView uses them to pick which half of the item layout
	 * to show.
	 */
	private static final int SEND = 1;

	public MsgContentAdapter(List<MsgChatDetail> msgChatDetails, Context context, String userId) {
		this.msgChatDetails = msgChatDetails;
		this.context = context;
		this.userId = userId;
		mHandler = new Handler(this);
	}

	@Override
	public int getCount() {
		return msgChatDetails.size();
	}

	@Override
	public Object getItem(int i) {
		return msgChatDetails.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		final MsgChatDetail msgChatDetail = msgChatDetails.get(position);
		// 获取消息标志
		int type = getItemViewType(msgChatDetail);
		ViewHolder viewHolder = null;
		// 如果缓存convertView为空，则需要创建View
		if (convertView == null) {
			// 根据自定义的Item样式布局来加载
			inflater = LayoutInflater.from(context);
			// Both halves are always inflated and the switch below hides one; the holder is kept
			// as the view's tag so a recycled view skips the findViewById lookups.
			viewHolder = new ViewHolder();
			// 加载item_chat Item的样式
			convertView = inflater.inflate(R.layout.item_chat, null);
			viewHolder.iv_head_receiver = (ImageView) convertView.findViewById(R.id.iv_head_receiver);
			viewHolder.iv_head_sender = (ImageView) convertView.findViewById(R.id.iv_head_sender);
			viewHolder.tv_content_receiver = (TextView) convertView.findViewById(R.id.tv_content_receiver);
			viewHolder.tv_content_sender = (TextView) convertView.findViewById(R.id.tv_content_sender);
			viewHolder.rl_receiver = (RelativeLayout) convertView.findViewById(R.id.rl_receiver);
			viewHolder.rl_sender = (RelativeLayout) convertView.findViewById(R.id.rl_sender);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			// 为view设置标签
			convertView.setTag(viewHolder);
		} else {
			// 取出holder
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 设置内容和头像
		switch (type) {
			case RECEIVE:
				// 显示接收到其他好友的消息UI样式
				viewHolder.rl_receiver.setVisibility(View.VISIBLE);

				viewHolder.tv_content_receiver.setText(msgChatDetail.getContent());
				// 不显示自己的右边UI布局
				viewHolder.rl_sender.setVisibility(View.GONE);
				// Until the first reply arrives, every received row that is bound sends its own
				// lookup, because the URL is stored only in handleMessage.
				if (TextUtils.isEmpty(receiverImg)) {
					getUserNameAndHeadPic(msgChatDetail.getUserFrom(), viewHolder.iv_head_receiver);
				} else {
					ImageUtil.loadRoundImg(context, R.drawable.icon_head_default, 30, null, receiverImg, viewHolder.iv_head_receiver);
				}
				break;

			case SEND:
				// 显示自己发送的消息UI样式
				viewHolder.rl_sender.setVisibility(View.VISIBLE);

				viewHolder.tv_content_sender.setText(msgChatDetail.getContent());
				// 同时要隐藏左边UI布局
				viewHolder.rl_receiver.setVisibility(View.GONE);
				if (TextUtils.isEmpty(senderImg)) {
					getUserNameAndHeadPic(msgChatDetail.getUserFrom(), viewHolder.iv_head_sender);
				} else {
					ImageUtil.loadRoundImg(context, R.drawable.icon_head_default, 30, null, senderImg, viewHolder.iv_head_sender);
				}
				break;
		}
		// type caches the timestamp decision: 0 means not yet decided, 1 shown, 2 hidden. Storing
		// it means scrolling back does not call isVisibility again, which would compare against
		// whichever message was checked last instead of the neighbour.
		if (msgChatDetail.getType() == 0) {
			if (isVisibility(msgChatDetail.getCreateTime())) {
				msgChatDetail.setType(1);
				viewHolder.tv_time.setVisibility(View.VISIBLE);
				viewHolder.tv_time.setText(TimeUtil.formatDateTimeForChat(msgChatDetail.getCreateTime()));
			} else {
				msgChatDetail.setType(2);
				viewHolder.tv_time.setVisibility(View.GONE);
			}
		} else if (msgChatDetail.getType() == 1) {
			viewHolder.tv_time.setVisibility(View.VISIBLE);
			viewHolder.tv_time.setText(TimeUtil.formatDateTimeForChat(msgChatDetail.getCreateTime()));
		} else {
			viewHolder.tv_time.setVisibility(View.GONE);
		}

		return convertView;
	}

	public int getItemViewType(MsgChatDetail msgChatDetail) {
		// Only userTo is compared, so a message whose recipient is null or someone else is drawn
		// as sent by the user.
		if (userId.equals(msgChatDetail.getUserTo())) {
			return RECEIVE;
		}
		return SEND;
	}
	/**
	 * Swaps in a new list and redraws; tempDate and the cached avatar URLs are kept from before.
	 */
	public void setData(List<MsgChatDetail> msgChatDetails) {
		this.msgChatDetails = msgChatDetails;
		this.notifyDataSetChanged();
	}

	private void getUserNameAndHeadPic(String userId, ImageView iv) {
		Map<String, String> dataMap = new HashMap<>();
		dataMap.put("userId", userId);
		// Builds the parameters for a user-info lookup keyed by the sender's id; the resulting map
		// is sent by the image request below.
		Map<String, String> map = CommUtil.requestData(true, "739be3fb0dcb4e64b54c2878c6fc9090", dataMap, context.getApplicationContext());
		// 0x1001 is the code handleMessage matches; the ImageView travels with the request so the
		// reply knows where to draw.
		new VolleyImageUtil(context, "", map, mHandler, 0x1001, 1, false, "", iv, null, null).sendRequest();
	}

	@Override
	public boolean handleMessage(Message message) {
		// The reply carries the request result together with the ImageView the request was made
		// for.
		ImageData imageData = (ImageData) message.obj;
		SoapResult result = imageData.getResult();
		ImageView iv = imageData.getmIv();
		switch (message.what) {
			case 0x1001:
				if (result.isFlag()) {
					Gson gson = new Gson();
					UserHeadPic userHeadPic = gson.fromJson(result.getData(), UserHeadPic.class);
					if (userHeadPic != null) {
						// The view's id tells which side asked, so the URL is cached in the
						// matching field and later rows of that side skip the lookup.
						if (iv.getId() == R.id.iv_head_sender) {
							senderImg = userHeadPic.getPhotoUrl();
						} else {
							receiverImg = userHeadPic.getPhotoUrl();
						}
						ImageUtil.loadRoundImg(context, R.drawable.icon_head_default, 30, null, userHeadPic.getPhotoUrl(), iv);
					}
				}
				break;
			default:
				break;
		}
		// Returning false lets the Handler run its own handleMessage after this callback.
		return false;
	}

	/**
	 * Returns true when the gap to the previously checked time exceeds two minutes: 3 minutes
	 * apart is 180000 ms, above 120000, so shown; 90 seconds is not. The first parsed time only
	 * sets tempDate and returns true. A null, empty or unparsable time returns false and leaves
	 * tempDate unchanged. Math.abs makes the direction of the gap irrelevant.
	 */
	private boolean isVisibility(String time) {
		boolean b = true;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		if (time != null && !"".equals(time)) {
			try {
				if (tempDate == null) {
					tempDate = sdf.parse(time);
				} else {
					Date d = sdf.parse(time);
					long diff = d.getTime() - tempDate.getTime();
					tempDate = d;
					b = Math.abs(diff) > 2 * 60 * 1000;
				}
			} catch (ParseException e) {
				b = false;
				e.printStackTrace();
			}
		} else {
			b = false;
		}
		return b;
	}

	/**
	 * 自定义控件集合
	 */
	private class ViewHolder {
		private ImageView iv_head_receiver;
		private ImageView iv_head_sender;
		private TextView tv_content_receiver;
		private TextView tv_content_sender;
		private RelativeLayout rl_receiver;
		private RelativeLayout rl_sender;
		private TextView tv_time;
	}
}
