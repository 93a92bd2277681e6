/*
 * Full-screen popup dialogs over a dimmed backdrop, each constructor inflating its own layout. The
 * variants are a confirm prompt whose cancel closes itself, a title-only tip, a prompt with two
 * caller-supplied actions, a single-button info box, and a prompt that hosts a caller-supplied
 * content view. Four variants close on any release that reaches the root view; the content-view
 * variant closes only from its cancel button. getTitleText reads the title back, and showInCenter
 * shows the window centred unless it is already up.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cip.R;

public class CommonDialog extends PopupWindow {

	private View mMenuView;
	private LinearLayout dialog_content;
	private TextView dialog_title;
	private TextView btn_confirm;
	private TextView btn_cancel;

	/**
	 * 提示dialog
	 * 
	 * @param titleText
	 *            提示文字
	 * @param cancelText
	 *            取消按钮文字
	 * @param confirmtext
	 *            确定按钮文字
	 * @param context
	 * @param onClickListener
	 *            事件
	 */
	public CommonDialog(String titleText, String cancelText, String confirmtext, Context context,
			View.OnClickListener onClickListener) {
		super(context);
		// Each variant inflates with a null parent, so the layout's root params are not applied
		// and the size comes from the FILL_PARENT width and height set below.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_common, null);
		dialog_title = (TextView) mMenuView.findViewById(R.id.dialog_title);
		btn_confirm = (TextView) mMenuView.findViewById(R.id.dialog_btnOK);
		btn_cancel = (TextView) mMenuView.findViewById(R.id.dialog_btnCancel);
		dialog_title.setText(titleText);
		btn_cancel.setText(cancelText);
		btn_confirm.setText(confirmtext);
		// Cancel dismisses locally; only confirm is forwarded to the caller's listener.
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
		// true makes the root consume every touch it receives, and an ACTION_UP that reaches it,
		// such as a tap on the backdrop rather than a button, closes the dialog.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.dialog_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				return true;
			}
		});

	}
	
	
	
	/**
	 * Tip variant with only a title and no buttons, so a release on the root is its only touch
	 * path to closing.
	 */
	public CommonDialog(String titleText, Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_tip, null);
		// No button ids are looked up for dialog_tip, so btn_confirm and btn_cancel stay null in
		// this variant.
		dialog_title = (TextView) mMenuView.findViewById(R.id.dialog_title);
		dialog_title.setText(titleText);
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
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.dialog_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				return true;
			}
		});

	}
	
	/**
	 * Both buttons run caller listeners and neither dismisses by itself, so each listener must
	 * call dismiss if the dialog should close.
	 */
	public CommonDialog(String titleText,String backUpText,String backHomeText, Context context,
			View.OnClickListener BackUp,View.OnClickListener BackHome) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_common, null);
		dialog_title = (TextView) mMenuView.findViewById(R.id.dialog_title);
		btn_confirm = (TextView) mMenuView.findViewById(R.id.dialog_btnOK);
		btn_cancel = (TextView) mMenuView.findViewById(R.id.dialog_btnCancel);
		dialog_title.setText(titleText);
		btn_cancel.setText(backUpText);
		btn_confirm.setText(backHomeText);
		btn_cancel.setOnClickListener(BackUp);
		btn_confirm.setOnClickListener(BackHome);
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
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.dialog_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				return true;
			}
		});

	}

	/**
	 * 提示性信息弹出框
	 *
	 * @param titleText
	 *            提示文字
	 * @param confirmtext
	 *            确定按钮文字
	 * @param context
	 * @param onClickListener
	 *            事件
	 */
	public CommonDialog(String titleText, String confirmtext, Context context,
						View.OnClickListener onClickListener) {
		// Single-button info box. The button runs only the caller's listener, but a release on the
		// root still closes the box.
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_info, null);
		dialog_title = (TextView) mMenuView.findViewById(R.id.dialog_title);
		btn_confirm = (TextView) mMenuView.findViewById(R.id.dialog_btnOK);
		dialog_title.setText(titleText);
		btn_confirm.setText(confirmtext);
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
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.dialog_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				return true;
			}
		});

	}
	
	/**
	 * Hosts the given view in the content area in place of a title. The view must not have a
	 * parent yet, because addView throws IllegalStateException for a view that already has one.
	 */
	public CommonDialog(TextView  content,String cancelText, String confirmtext, Context context,
			View.OnClickListener onClickListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_content, null);
		dialog_content = (LinearLayout) mMenuView.findViewById(R.id.ll_update_content);
		btn_confirm = (TextView) mMenuView.findViewById(R.id.dialog_btnOK);
		btn_cancel = (TextView) mMenuView.findViewById(R.id.dialog_btnCancel);
		dialog_content.addView(content);
		btn_cancel.setText(cancelText);
		btn_confirm.setText(confirmtext);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		// Confirm goes to the caller. Unlike the other variants, no touch listener is attached, so
		// tapping the backdrop leaves the dialog open and cancel is the touch way out.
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
	}
	/**
	 * Valid only after a constructor that bound dialog_title; the content-view constructor leaves
	 * it null.
	 */
	public String getTitleText() {
		return dialog_title.getText().toString();
	}

	/**
	 * The isShowing check makes repeated calls harmless, and the window is placed at the centre
	 * with no offset.
	 */
	public void showInCenter() {
		if (!isShowing()) {
			showAtLocation(mMenuView, Gravity.CENTER, 0, 0);
		}
	}
}
