/*
 * Shows a full-screen, dimmed window with two caller-labelled options and a cancel button, using
 * the PopupwindowAnimationStyle animation. The two options share the caller's click listener and
 * do not close the window themselves. Cancel closes it, and so does a tap released above the
 * options panel.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cip.R;

/**
 * 底部弹出的两项选择框（拍照/相册，设为默认/取消关注）
 */
public class SelectPhotoPopupWindow extends PopupWindow {

	private View mMenuView;
	private TextView takePhoto;
	private TextView selectPhoto;
	private TextView btnCancel;

	/**
	 * @param context
	 * @param selectText    第二项（select_photo）的文字
	 * @param takeText      第一项（take_photo）的文字
	 * @param isDefault     "1" 表示已是默认，不再显示第二项
	 * @param itemsOnClick  两项的点击事件
	 */
	public SelectPhotoPopupWindow(Context context, String selectText, String takeText, String isDefault,
			View.OnClickListener itemsOnClick) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.popupwindow_select_photo, null);
		takePhoto = (TextView) mMenuView.findViewById(R.id.take_photo);
		selectPhoto = (TextView) mMenuView.findViewById(R.id.select_photo);
		btnCancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
		takePhoto.setText(takeText);
		selectPhoto.setText(selectText);
		// TextUtils.equals accepts null, so any value other than "1", including null, keeps the
		// second option visible.
		if (TextUtils.equals(isDefault, "1")) {
			selectPhoto.setVisibility(View.GONE);
		}
		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		// Both options report to the same listener, which must tell them apart by the view it
		// receives and close the window itself if needed.
		takePhoto.setOnClickListener(itemsOnClick);
		selectPhoto.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupwindowAnimationStyle);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// 点击选择框以外的区域关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Top of the options panel in the content's coordinates; touches above it land on
				// the dimmed area.
				int top = mMenuView.findViewById(R.id.pop_layout).getTop();
				// Only a release above the panel closes the window. Every touch is consumed so
				// nothing behind the window reacts.
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
					dismiss();
				}
				return true;
			}
		});
	}
}
