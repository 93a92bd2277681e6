/*
 * ListView that asks to be as tall as all its rows, leaving scrolling to an enclosing scroll
 * container.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌套在ScrollView中使用的ListView：按全部内容的高度测量，不再自己滚动
 */
public class MyListViewForScrollView extends ListView {

	public MyListViewForScrollView(Context context) {
		super(context);
	}

	public MyListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge limit makes ListView measure every row and report their total
		// height. A MeasureSpec keeps the size in 30 bits, so shifting MAX_VALUE right by two
		// gives the largest size that fits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
