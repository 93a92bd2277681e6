/*
 * Builds popup dialogs on a PopupWindow, with each constructor inflating its own layout and wiring
 * its buttons and touch handling. The two password constructors keep the Activity and an
 * OnClickConfirmListener. For those two, showInCenter dims the Activity's window through
 * resetWindowAlpha, and the overridden dismiss restores it. isVertify links the confirm handlers
 * to dismiss: unless it is true, dismiss reports an empty string to the listener, and clearEdit
 * resets it on every dismissal. dismiss2 closes the popup and restores the window without that
 * callback.
 */
package com.iflytek.cip.customview.gesture;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;

public class PersonAuthEditDialog extends PopupWindow {
	private View mMenuView;
	private TextView btn_cancel;
	private TextView btn_confirm;
	private TextView dialog_title;
	private TextView dialog_edit;
	/**
	 * True only between a matching password in the stored-password constructor and the dismiss it
	 * triggers; dismiss reads it to decide whether to send the empty-string callback.
	 */
	private boolean isVertify;
	private LinearLayout dialog_content;
	/**
	 * Set only by the two password constructors; dismiss calls it with an empty string when it is
	 * non-null and isVertify is false.
	 */
	private OnClickConfirmListener onClickListener;
	/**
	 * Non-null only in the two password constructors; resetWindowAlpha returns at once while it is
	 * null, so the other dialogs never dim the Activity.
	 */
	private Activity mContext;
	private CIPApplication mHideInfo;
	private Application mAPP;

	/**
	 * Full-screen dialog that places the caller's TextView inside ll_update_content. Cancel just
	 * dismisses, while confirm only runs the caller's listener and does not close the popup.
	 */
	public PersonAuthEditDialog(TextView content, String cancleText,
			String okText, Context context, OnClickListener onClickListener) {
		super(context);
		isVertify = false;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 内容区域
		mMenuView = inflater.inflate(R.layout.dialog_content, null);
		dialog_content = (LinearLayout) mMenuView
				.findViewById(R.id.ll_update_content);

		btn_confirm = (TextView) mMenuView.findViewById(R.id.dialog_btnOK);
		btn_cancel = (TextView) mMenuView.findViewById(R.id.dialog_btnCancel);

		// content must not already have a parent, since ViewGroup.addView throws
		// IllegalStateException for a view attached elsewhere.
		dialog_content.addView(content);
		btn_cancel.setText(cancleText);
		btn_confirm.setText(okText);

		// 取消按钮
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置按钮监听
		btn_confirm.setOnClickListener(onClickListener);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);

		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// ARGB colour with alpha 0xb0 (176 of 255) over black, so the full-screen popup shades
		// everything behind the dialog.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

	}

	/**
	 * Tip dialog showing only a message; a finger lift anywhere on the full-screen view closes it.
	 */
	public PersonAuthEditDialog(String content, Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 内容区域
		mMenuView = inflater.inflate(R.layout.dialog_tip, null);

		dialog_title = (TextView) mMenuView.findViewById(R.id.dialog_title);
		dialog_title.setText(content);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);

		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		// 抬起手指时关闭窗体
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.dialog_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				// Returning true consumes every event of the gesture, so nothing under the popup
				// sees it, and only ACTION_UP closes the window.
				return true;
			}
		});
	}

	/**
	 * Single-button info dialog in which cancleText labels the OK button and onClickListener
	 * handles it; a lift elsewhere on the view closes the popup.
	 */
	public PersonAuthEditDialog(String content, String cancleText,
			Context context, OnClickListener onClickListener) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 内容区域
		mMenuView = inflater.inflate(R.layout.dialog_info, null);
		dialog_title = (TextView) mMenuView.findViewById(R.id.dialog_title);
		btn_confirm = (TextView) mMenuView.findViewById(R.id.dialog_btnOK);
		dialog_title.setText(content);
		btn_confirm.setText(cancleText);

		// 设置按钮监听
		btn_confirm.setOnClickListener(onClickListener);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);

		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		// 抬起手指时关闭窗体
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.dialog_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				return true;
			}
		});
	}

	/**
	 * Two-button dialog whose buttons run caller listeners (BackUp on the cancel button, BackHome
	 * on OK) without closing the popup themselves; a lift elsewhere on the view closes it.
	 */
	public PersonAuthEditDialog(String content, String backUp,
			String backHome, Context context, OnClickListener BackUp,
			OnClickListener BackHome) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 内容区域
		mMenuView = inflater.inflate(R.layout.dialog_common, null);
		dialog_title = (TextView) mMenuView.findViewById(R.id.dialog_title);
		btn_confirm = (TextView) mMenuView.findViewById(R.id.dialog_btnOK);
		btn_cancel = (TextView) mMenuView.findViewById(R.id.dialog_btnCancel);
		dialog_title.setText(content);
		btn_cancel.setText(backUp);
		btn_confirm.setText(backHome);

		// 设置按钮监听
		btn_cancel.setOnClickListener(BackUp);
		btn_confirm.setOnClickListener(BackHome);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);

		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		// 抬起手指时关闭窗体
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.dialog_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				return true;
			}
		});
	}

	/**
	 * Password prompt that passes any non-blank entry to onConfirmListener without checking it and
	 * stays open. isVertify stays false here, so a later dismiss also sends onClickConfirm("").
	 */
	public PersonAuthEditDialog(String content, String canclebn,
			String confirmbn, Context context,
			OnClickConfirmListener onConfirmListener) {
		super(context);
		isVertify = false;
		// The context must be an Activity or this cast throws ClassCastException; it is kept so
		// resetWindowAlpha can dim that Activity's window.
		mContext = (Activity) context;
		mAPP = mContext.getApplication();
		onClickListener = onConfirmListener;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 内容区域
		mMenuView = inflater.inflate(R.layout.dialog_common_edit, null);
		dialog_title = (TextView) mMenuView.findViewById(R.id.dialog_title);
		btn_confirm = (TextView) mMenuView.findViewById(R.id.dialog_btnOK);
		btn_cancel = (TextView) mMenuView.findViewById(R.id.dialog_btnCancel);
		dialog_edit = (EditText) mMenuView.findViewById(R.id.dialog_common_et);
		dialog_title.setText(content);
		btn_cancel.setText(canclebn);
		btn_confirm.setText(confirmbn);

		// 取消按钮
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Cancel only notifies the listener; the popup stays open unless the listener
				// closes it.
				onConfirmListener.onClickCancel();
			}
		});

		// 设置按钮监听
		btn_confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String pwd = dialog_edit.getText().toString();
				// A blank entry only shows a toast, and the listener is not called.
				if (StringUtils.isBlank(pwd)) {
					BaseToast.showToastNotRepeat(mContext, "密码不能为空！", 2000);
				} else {
					onConfirmListener.onClickConfirm(pwd);
				}
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Uses a transparent background and WRAP_CONTENT size, so the popup covers only the dialog
		// and any shading comes from the Activity dim set by showInCenter.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);

		// 点击对话框区域外时关闭窗体
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.dialog_layout)
						.getTop();
				int left = mMenuView.findViewById(R.id.dialog_layout)
						.getLeft();
				int bottom = mMenuView.findViewById(R.id.dialog_layout)
						.getBottom();
				int right = mMenuView.findViewById(R.id.dialog_layout)
						.getRight();
				int x = (int) event.getX();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Closes only when the lift falls outside dialog_layout's left, top, right and
					// bottom. For example, with left 40, top 200, right 680 and bottom 600, a lift
					// at (300, 100) closes the popup, while one at (300, 300) leaves it open.
					if (y < height || y > bottom || x < left || x > right) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	/**
	 * Checks the entry against a known pwd: the text must equal pwd exactly, case-sensitive and
	 * untrimmed, before the listener gets it and the popup closes. A mismatch only shows a toast
	 * and leaves the dialog open.
	 */
	public PersonAuthEditDialog(String content, String cancle, String ok,
			Context context, final String pwd,
			OnClickConfirmListener onConfirmListener) {

		super(context);
		mContext = (Activity) context;
		mAPP = mContext.getApplication();
		onClickListener = onConfirmListener;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 内容区域
		mMenuView = inflater.inflate(R.layout.dialog_common_edit, null);

		dialog_title = (TextView) mMenuView.findViewById(R.id.dialog_title);
		btn_confirm = (TextView) mMenuView.findViewById(R.id.dialog_btnOK);
		btn_cancel = (TextView) mMenuView.findViewById(R.id.dialog_btnCancel);
		dialog_edit = (EditText) mMenuView.findViewById(R.id.dialog_common_et);
		dialog_title.setText(content);
		btn_cancel.setText(cancle);
		btn_confirm.setText(ok);

		// 取消按钮
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onConfirmListener.onClickCancel();
			}
		});

		// 设置按钮监听
		btn_confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String s = dialog_edit.getText().toString();

				if (StringUtils.isBlank(s)) {
					BaseToast.showToastNotRepeat(mContext, "密码不能为空！", 2000);
				} else {
					// 校验输入的密码
					isVertify = s.equals(pwd) ? true : false;
					// isVertify is set before dismiss so the override sees the success and skips
					// its empty-string callback; clearEdit inside dismiss then resets it to false.
					if (isVertify) {
						onConfirmListener.onClickConfirm(s);
						dismiss();
					} else {
						BaseToast.showToastNotRepeat(context,"密码错误，请重新输入密码", 2000);
					}
				}
			}
		});

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);

		// 点击对话框区域外时关闭窗体
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				View dialogLayer = mMenuView.findViewById(R.id.dialog_layout);
				int x = (int) event.getX();
				int y = (int) event.getY();
				// Applies the same outside-the-dialog_layout test as the other password dialog,
				// evaluated only on ACTION_UP.
				if (event.getAction() == MotionEvent.ACTION_UP
						&& (y < dialogLayer.getTop()
								|| y > dialogLayer.getBottom()
								|| x < dialogLayer.getLeft() || x > dialogLayer
									.getRight())) {

					dismiss();

				}
				return true;
			}
		});
		
	}

	/**
	 * Dims the owning Activity to alpha 0.31, which happens only when mContext is set, then shows
	 * the popup centred.
	 */
	public void showInCenter() {
		resetWindowAlpha(0.31f);
		this.showAtLocation(mMenuView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Any alpha other than exactly 1f turns on FLAG_DIM_BEHIND and sets the Activity window's
	 * alpha. Passing 1f clears the flag and restores full opacity, which is how dismiss and
	 * dismiss2 undo showInCenter.
	 */
	public void resetWindowAlpha(float alpha) {
		if (mContext == null) {
			return;
		}
		WindowManager.LayoutParams params = mContext.getWindow()
				.getAttributes();
		if (alpha != 1f) {
			mContext.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {

			mContext.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		params.alpha = alpha;
		mContext.getWindow().setAttributes(params);
	}

	/**
	 * onClickConfirm receives the entered text, or an empty string when the popup is dismissed
	 * without a verified password. onClickCancel is called only by the cancel button.
	 */
	public interface OnClickConfirmListener {
		void onClickConfirm(String str);

		void onClickCancel();
	}


	public String getTitleText(){
		return dialog_title.getText().toString();
	}
	
	/**
	 * dialog_edit exists only in the password layouts; resetting isVertify here makes each later
	 * showing start unverified.
	 */
	public void clearEdit(){
		if (dialog_edit != null) {
			dialog_edit.setText("");
		}
		isVertify=false;
	}
	
	@Override
	public void dismiss() {
		// The outside-tap handlers and the success path both end here. Without a verified password
		// the listener gets an empty string, which therefore signals leaving without confirming.
		if(!isVertify && onClickListener != null){
			onClickListener.onClickConfirm("");
		}
		clearEdit();
		resetWindowAlpha(1f);
		super.dismiss();
	}
	/**
	 * Closes the popup and restores the Activity window like dismiss, but never calls the
	 * listener.
	 */
	public void dismiss2() {
		clearEdit();
		resetWindowAlpha(1f);
		super.dismiss();
	}
}
