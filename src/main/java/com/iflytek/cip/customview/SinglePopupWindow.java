/*
 * Shows a drop-down list of PhotoTypeBean items, half the screen width wide, centred under an
 * anchor view. Choosing a row clears the selected flag on the previous bean, sets it on the new
 * one and reports id, name and position to the optional listener, then closes. The screen width is
 * read once in the constructor and drives both the width and the horizontal offset.
 * updateCurrentItem lets the caller set the selected bean by name.
 */
package com.iflytek.cip.customview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.iflytek.cip.R;
import com.iflytek.cip.adapter.PhotoTypeSelectAdapter;
import com.iflytek.cip.domain.PhotoTypeBean;

import java.util.List;

public class SinglePopupWindow extends PopupWindow {

	private static final String TAG = "SinglePopupWindow";

	private int mWidth; // 屏幕的宽度

	private Activity mAct; // activity的上下文

	private LinearLayout mListLayout; // 下拉框的最外层布局

	private ListView mListView; // listview显示所有栏目选择信息

	private PhotoTypeSelectAdapter mAdapter; // adapter对象

	private List<PhotoTypeBean> mDatas; // 栏目信息list

	private PhotoTypeBean mLastSelectedData; // 记录上一个选择的Bean

	//记录上次选中的view
	private View mSelectedView;
	/**
	 * 定义选中项的监听器
	 */
	private OnItemSelectedListener mListener;

	/**
	 * 选中项的回调接口
	 * 
	 */
	public interface OnItemSelectedListener {
		void onSelected(String id, String name, int pos);
	}

	/**
	 * 构造函数
	 * 
	 * @param datas
	 * @param act
	 */
	public SinglePopupWindow(List<PhotoTypeBean> datas, Activity act) {
		mDatas = datas;
		mAct = act;
		// 获取屏幕宽度
		WindowManager mWindowManager = mAct.getWindowManager();
		Display display = mWindowManager.getDefaultDisplay();
		// The width is read once here, so the size and offset keep this value for the life of the
		// window.
		mWidth = display.getWidth();
		initPopup();
	}

	protected void initPopup() {
		View view = LayoutInflater.from(mAct).inflate(
				R.layout.popup_photo_type, null);
		mListLayout = (LinearLayout) view.findViewById(R.id.list_layout);
		mListView = (ListView) view.findViewById(R.id.listView);
		mListView.setOnItemClickListener(new PhotoTypeItemClickListener());
		// 将整个popupWindow的内容填充到该view中
		setContentView(view);
		// 设置popupWindow的宽度高度
		setWidth(mWidth / 2);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being touchable outside, together with the transparent background set below, lets a tap
		// outside the list close the popup.
		setOutsideTouchable(true);
		setFocusable(true);

		// 设置popupWindow的背景
		ColorDrawable d = new ColorDrawable(0x00000000);
		setBackgroundDrawable(d);
		// 设置popupWindow中listview的高度
		if (mDatas.size() > 8) { // 超过8个栏目时，高度限制为屏幕宽度的80%
			int height = (int) (mWidth * 0.8f);
			mListLayout.getLayoutParams().height = height;
		}
		mAdapter = new PhotoTypeSelectAdapter(mDatas, mAct);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param anchor
	 */
	public void show(View anchor) {
		// Centres the popup on the anchor. For example, with a 1080 px screen and a 200 px anchor,
		// offsetLeft is 440 and offsetX is 170. The 540 px popup then starts 170 px left of the
		// anchor, so its centre lands at anchor left + 100, the anchor's centre.
		int offsetLeft = (mWidth - anchor.getWidth()) / 2;
		int offsetX = offsetLeft - mWidth / 4;
		showAsDropDown(anchor, -offsetX, -10);
	}

	/**
	 * 栏目信息发生变化时，需要调用此方法通知adapter
	 */
	public void notifyDataChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * listview item的点击事件
	 * 
	 */
	class PhotoTypeItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mAdapter.getDatas().get(position).getName();
			// 重置上一次记录的数据
			if (mLastSelectedData != null) {
				mLastSelectedData.setSelected(false);
			}
			
			// Highlights the title view of the tapped row directly, alongside the bean's selected
			// flag.
			view.findViewById(R.id.title).setSelected(true);

			// 改变当前选中的数据
			mLastSelectedData = mAdapter.getDatas().get(position);
			mLastSelectedData.setSelected(true);

			// The listener is optional; without one the popup still records the choice and
			// dismisses.
			if (null != mListener) {
				mListener.onSelected(mLastSelectedData.getId(),
						mLastSelectedData.getName(), position);
			}

			dismiss();
		}
	}

	/**
	 * 按名称设置当前选中项，未找到时选中第一项
	 * 
	 * @param itemName
	 */
	public void updateCurrentItem(String itemName) {
		if (mLastSelectedData != null) {
			mLastSelectedData.setSelected(false);
		}

		// Clears the highlight on the list's own selected view when there is one.
		View selectedView = mListView.getSelectedView();
		if (selectedView != null){
			selectedView.findViewById(R.id.title).setSelected(false);
		}		
		// index defaults to 0, so an unmatched name selects the first item; for [A, B, C] and "D",
		// A is selected. A null or empty list leaves nothing selected, since the previous flag was
		// already cleared. A null itemName throws NullPointerException when the list has items.
		int index = 0;
		List<PhotoTypeBean> list = mAdapter.getDatas();
		if (list != null && !list.isEmpty()) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				PhotoTypeBean b = list.get(i);
				String name = b.getName();
				if(itemName.equals(name)){
					index = i;
					break;
				}
			}
			mLastSelectedData = mAdapter.getDatas().get(index);
			mLastSelectedData.setSelected(true);
		}

	}

	/**
	 * 设置选中项的监听
	 * 
	 * @param listener
	 */
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mListener = listener;
	}
}
