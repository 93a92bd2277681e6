/*
 * Full-screen exit prompt with a title and two text buttons over a dimmed backdrop. Cancel, or any
 * release that reaches the root view, dismisses the prompt locally. Confirm runs only the caller's
 * listener, which has to close the window itself if needed. getTitleText reads the title back.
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

public class ExitPopupwindow extends PopupWindow {

	private View mMenuView;

	private TextView dialog_title;
	private TextView btn_confirm;
	private TextView btn_cancel;
	
	/**
	 * 退出应用
	 * @param titleText    提示文字	
	 * @param cancelText   取消按钮文字   
     * @param confirmtext  确定按钮文字
	 * @param context
	 * @param onClickListener   事件
	 */
	public ExitPopupwindow(String titleText,String cancelText,String confirmtext, Context context,
			View.OnClickListener onClickListener) {
		super(context);
		// Inflated with a null parent, so the size comes from the FILL_PARENT calls below rather
		// than from the layout's root params.
		mMenuView = LayoutInflater.from(context).inflate(R.layout.popupwindow_exit, null);
		dialog_title = (TextView) mMenuView.findViewById(R.id.dialog_title);
		
		btn_confirm = (TextView) mMenuView.findViewById(R.id.dialog_btnOK);
		btn_cancel = (TextView) mMenuView.findViewById(R.id.dialog_btnCancel);

		dialog_title.setText(titleText);
		btn_cancel.setText(cancelText);
		btn_confirm.setText(confirmtext);
		
		
		// Cancel is handled here, so the caller's listener never sees it.
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		btn_confirm.setOnClickListener(onClickListener);
		
		
		
		
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// The backdrop is black at alpha 0xb0, which is 176 of 255 or about 69% opaque. Returning
		// true consumes every touch on the root, and an ACTION_UP that no button claims closes the
		// prompt.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				return true;
			}
		});
		
	}

	public String getTitleText() {
		return dialog_title.getText().toString();
	}
	

}
