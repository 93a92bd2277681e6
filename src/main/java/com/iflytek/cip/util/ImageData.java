/*
 * Plain holder that groups an arbitrary object with an ImageView, a TextView and a SoapResult.
 * Each field has a getter and a setter with no checks, so any field stays null until it is set.
 */
package com.iflytek.cip.util;

import android.widget.ImageView;
import android.widget.TextView;

public class ImageData {
	private Object mObj;
	private ImageView mIv;
	private TextView mTv;
	private SoapResult result;
	public SoapResult getResult() {
		return result;
	}
	public void setResult(SoapResult result) {
		this.result = result;
	}
	public TextView getmTv() {
		return mTv;
	}
	public void setmTv(TextView mTv) {
		this.mTv = mTv;
	}
	public ImageView getmIv() {
		return mIv;
	}
	public void setmIv(ImageView mIv) {
		this.mIv = mIv;
	}
	public Object getmObj() {
		return mObj;
	}
	public void setmObj(Object mObj) {
		this.mObj = mObj;
	}
}
