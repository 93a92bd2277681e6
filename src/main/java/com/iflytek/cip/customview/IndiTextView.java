/*
 * Button whose label shows a 完成 progress count such as 完成(3/9). It starts clickable with a
 * selector background, which setUnClickable removes.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.iflytek.cip.R;

public class IndiTextView extends Button {
	private String mStr = "完成(%1$s/%2$d)";

	public IndiTextView(Context context) {
		this(context, null);
	}

	public IndiTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IndiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable();
	}

	public void setUnClickable() {
		setClickable(false);
		setBackgroundDrawable(null);
	}

	public void setClickable() {
		this.setClickable(true);
		this.setFocusable(true);
		setBackgroundResource(R.drawable.btn_com_selector);
	}

	public void setTitle(int size, int total) {
		// %1$s prints size as text and %2$d needs an int total, so setTitle(3, 9) gives "完成(3/9)".
		String str = String.format(mStr, size, total);
		setText(str);
	}

	public void setComplete() {
		setText("完成");
	}
}
