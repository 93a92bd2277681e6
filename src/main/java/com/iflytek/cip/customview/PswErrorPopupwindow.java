/*
 * Shows a full-screen, dimmed popup from the dialog_info layout with one message and one button.
 * The button only dismisses the popup. Both texts come from the constructor, and nothing here
 * changes them later.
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
 * 错误提示弹出框：一条提示文字和一个关闭按钮
 */
public class PswErrorPopupwindow extends PopupWindow {

	private View mMenuView;
	private TextView dialog_title;
	private TextView btn_confirm;

	/**
	 * @param titleText   提示文字
	 * @param confirmText 按钮文字
	 * @param context
	 */
	public PswErrorPopupwindow(String titleText, String confirmText, Context context) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.dialog_info, null);
		dialog_title = (TextView) mMenuView.findViewById(R.id.dialog_title);
		btn_confirm = (TextView) mMenuView.findViewById(R.id.dialog_btnOK);
		dialog_title.setText(titleText);
		btn_confirm.setText(confirmText);
		// No touch listener is set on the content, so unlike MsgDetailPopupWindow, a tap elsewhere
		// on the content does not close this popup.
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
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
