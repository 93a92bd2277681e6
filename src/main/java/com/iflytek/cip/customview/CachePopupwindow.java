/*
 * Full-screen popup windows built from an inflated layout with a title and two text buttons. The
 * first constructor makes a plain confirm prompt: cancel dismisses it, confirm runs the caller's
 * listener, and a release anywhere on the root view closes it. The second makes an update prompt
 * that lists up to four lines of the version description. When that update is forced, the second
 * prompt has no tap-to-dismiss path and no visible cancel area.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.adapter.UpdateListAdapter;
import com.iflytek.cip.domain.VersionVo;

import java.util.ArrayList;
import java.util.List;

public class CachePopupwindow extends PopupWindow {
	private ListView UpdateList;
	private View mMenuView;
	private LinearLayout dialog_layout;
	private TextView dialog_title;
	private TextView btn_confirm;
	private TextView btn_cancel;
	private LinearLayout cancelLayout;
	private UpdateListAdapter UpdateListAdapter;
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
	public CachePopupwindow(String titleText, String cancelText, String confirmtext, Context context,
			View.OnClickListener onClickListener) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.popupwindow_cache, null);
		dialog_title = (TextView) mMenuView.findViewById(R.id.dialog_title);
		btn_confirm = (TextView) mMenuView.findViewById(R.id.dialog_btnOK);
		btn_cancel = (TextView) mMenuView.findViewById(R.id.dialog_btnCancel);
		dialog_title.setText(titleText);
		btn_cancel.setText(cancelText);
		btn_confirm.setText(confirmtext);
		// Cancel closes the window itself, so only the confirm button reaches the caller.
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
		// The backdrop set just above is black at alpha 0xb0, which is 176 of 255 or about 69%
		// opaque. Returning true consumes every touch on the root, and a release that no child
		// button takes closes the window.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				return true;
			}
		});

	}

	public CachePopupwindow(String titleText, String cancelText, String confirmtext, Context context,
			View.OnClickListener onClickListener, final boolean isForceupdate,VersionVo versionVo) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.popupwindow_updatecache, null);
		
		dialog_layout = (LinearLayout) mMenuView.findViewById(R.id.dialog_layout);
		cancelLayout= (LinearLayout) mMenuView.findViewById(R.id.cancel_layout);
		UpdateList = (ListView) mMenuView.findViewById(R.id.versionContent_title);
		btn_cancel= (TextView) mMenuView.findViewById(R.id.dialog_btnCancel);
		dialog_title = (TextView) mMenuView.findViewById(R.id.dialog_title);
		btn_confirm = (TextView) mMenuView.findViewById(R.id.dialog_btnOK);
		btn_cancel = (TextView) mMenuView.findViewById(R.id.dialog_btnCancel);
		dialog_title.setText(titleText);
		btn_cancel.setText(cancelText);
		btn_confirm.setText(confirmtext);
		// Both buttons share the caller's listener here, so it must tell them apart by the clicked
		// view.
		btn_cancel.setOnClickListener(onClickListener);
		btn_confirm.setOnClickListener(onClickListener);
		cancelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		//更新数据
		List<String> updateList = new ArrayList<String>();
		// The list is filled only when the description has non-blank text; otherwise no adapter is
		// set.
		if (StringUtils.isNotBlank(versionVo.getUpkDescripton())) {
			List<String> list = new ArrayList<String>();
			String[] ps = versionVo.getUpkDescripton().split("\n");
			// Keeps at most four lines: "a\nb\nc\nd\ne" splits into 5 pieces and only a to d are
			// shown, while 4 or fewer pieces are all kept.
			if (ps.length>4){
				for (int i =0 ;i<4;i++){
					list.add(ps[i]);
				}
			}else if (ps.length<1){
				list.add(versionVo.getUpkDescripton());
			}else{
				for (int i =0 ;i<ps.length;i++){
					list.add(ps[i]);
				}
			}

			updateList.addAll(list);
			UpdateListAdapter = new UpdateListAdapter(context,updateList);
			UpdateList.setAdapter(UpdateListAdapter);
		}

		// Only a non-forced prompt shows the cancel area and gets focus and the dimmed backdrop.
		if (!isForceupdate){
			cancelLayout.setVisibility(View.VISIBLE);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			// 实例化一个ColorDrawable颜色为半透明
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			// 设置弹出窗体的背景
			this.setBackgroundDrawable(dw);
		}

		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// A forced update ignores releases on the backdrop, so only the buttons
					// respond to touch.
					if (!isForceupdate) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	public String getTitleText() {
		return dialog_title.getText().toString();
	}
}
