/*
 * Builds a full-screen, dimmed popup that holds a single copy action. Tapping copy calls the
 * registered listener, if any, and then closes the popup. A touch released anywhere else on the
 * content also closes it.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cip.R;

/**
 * 长按消息时弹出的操作框（复制）
 */
public class MsgDetailPopupWindow extends PopupWindow {

	private View mMenuView;
	private TextView copyTv;
	/**
	 * Optional; when it is null, tapping copy only closes the popup.
	 */
	private OnOperationListener mListener;

	public MsgDetailPopupWindow(Context context) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.popupwindow_msg_detail, null);
		copyTv = (TextView) mMenuView.findViewById(R.id.msg_detail_copy);
		copyTv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mListener != null) {
					mListener.onCopy();
				}
				dismiss();
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x80000000));
		// 点击操作框以外的区域关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The clickable copy text consumes its own touches, so this listener only sees
				// touches on the rest of the content. It consumes them too, so nothing under the
				// popup reacts.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				return true;
			}
		});
	}

	public void setOnOperationListener(OnOperationListener listener) {
		mListener = listener;
	}

	/**
	 * 消息操作回调
	 */
	public interface OnOperationListener {
		void onCopy();
	}
}
