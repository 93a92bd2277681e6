/*
 * Shows a full-screen, dimmed popup from the dialog_common layout with a message and two buttons.
 * Both buttons share one click listener supplied by the caller. The listener tells the buttons
 * apart by tag strings, which are set before the listener is attached.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cip.R;

/**
 * 操作成功提示框：两个按钮共用一个监听，监听按按钮的tag区分（"btn_cancel" 为第一个按钮，"btn_ok" 为第二个按钮）
 */
public class PswSuccessPopupwindow extends PopupWindow {

	private View mMenuView;
	private TextView dialog_title;
	private TextView btn_first;
	private TextView btn_second;

	/**
	 * @param titleText       提示文字
	 * @param firstText       第一个按钮文字（tag "btn_cancel"）
	 * @param secondText      第二个按钮文字（tag "btn_ok"）
	 * @param context
	 * @param onClickListener 事件
	 */
	public PswSuccessPopupwindow(String titleText, String firstText, String secondText, Context context,
			View.OnClickListener onClickListener) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
		dialog_title = (TextView) mMenuView.findViewById(R.id.dialog_title);
		btn_first = (TextView) mMenuView.findViewById(R.id.dialog_btnCancel);
		btn_second = (TextView) mMenuView.findViewById(R.id.dialog_btnOK);
		dialog_title.setText(titleText);
		btn_first.setText(firstText);
		btn_second.setText(secondText);
		// The tags are the only thing the shared listener can use to tell the buttons apart, so it
		// must compare getTag() with these exact strings.
		btn_first.setTag("btn_cancel");
		btn_second.setTag("btn_ok");
		// Neither button closes the popup on its own; the listener must call dismiss when the
		// popup should go away. A null listener leaves both buttons with no action.
		btn_first.setOnClickListener(onClickListener);
		btn_second.setOnClickListener(onClickListener);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}
}
