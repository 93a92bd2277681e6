/*
 * Status panel for empty, error or offline states, showing an image above up to two text lines.
 * The image and text come from XML attributes or from the setters, and any line given empty or
 * null text is hidden rather than left blank. The public constants are drawable ids that can be
 * passed to setImageViewResource.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cip.R;

/**
 * 数据统一处理
 * @ClassName: CustomDataStatusView
 *
 */
public class CustomDataStatusView extends RelativeLayout {
	public static final int DATA_ERROR = R.drawable.search_data_error;
	public static final int NET_NOT_CONNECT = R.drawable.no_network;
	public static final int NO_DATA = R.drawable.search_no;
	public static final int NO_FOLLOW = R.drawable.no_follow;
	public static final int ARAE_NO_DATA= R.drawable.area_no_data;
	private TextView mTv_01,mTv_02;
	private ImageView mImg;
	
	public CustomDataStatusView(Context context) {
		this(context, null);
	}
	
	public CustomDataStatusView(Context context, AttributeSet attrs) {
		super(context,attrs);
		// With attachToRoot true the layout is added to this view and the returned view is this,
		// so the lookups search its new children.
		View dialogView = LayoutInflater.from(context).inflate(R.layout.view_custom_loading_data, this,true);
		mTv_01 = (TextView) dialogView.findViewById(R.id.tv_text_01);
		mTv_02 = (TextView) dialogView.findViewById(R.id.tv_text_02);
		mImg = (ImageView) dialogView.findViewById(R.id.iv_img);
		// A null attrs from the one-argument constructor yields no attributes, so both lines hide
		// and the image stays as the layout defines it.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomDataStatusView); 
		// 样式属性下标: 0 图片, 1 第一行文字, 2 第二行文字
		final CharSequence text_one = a.getText(1);
		final CharSequence text_two = a.getText(2);
		if (!TextUtils.isEmpty(text_one)){
			mTv_01.setText(text_one);
			mTv_01.setVisibility(View.VISIBLE);
		} else {
			mTv_01.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(text_two)){
			mTv_02.setText(text_two);
			mTv_02.setVisibility(View.VISIBLE);
		} else {
			mTv_02.setVisibility(View.GONE);
		}
		Drawable image = a.getDrawable(0);
	
		if (image!=null){
			mImg.setImageDrawable(image);
		}
		// Recycled only after every index has been read, and the TypedArray must not be used
		// afterwards.
		a.recycle();
	}

	/**
	 * 设置图片
	 * @param id
	 */
	public void setImageViewResource(int id){
		mImg.setImageResource(id);
	}

	/**
	 * 设置文字
	 * @param text_one
	 */
	public void setTextViewText(String text_one){
		if (!TextUtils.isEmpty(text_one)){
			mTv_01.setText(text_one);
			mTv_01.setVisibility(View.VISIBLE);
		} else {
			mTv_01.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置文字
	 * @param text_two
	 */
	public void setTextViewTextTwo(String text_two){
		if (!TextUtils.isEmpty(text_two)){
			mTv_02.setText(text_two);
			mTv_02.setVisibility(View.VISIBLE);
		} else {
			mTv_02.setVisibility(View.GONE);
		}
	}
}
