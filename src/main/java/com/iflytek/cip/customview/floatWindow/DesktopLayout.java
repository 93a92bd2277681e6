/*
 * Builds a vertical, content-wrapping LinearLayout whose only child is the view inflated from the
 * desklayout resource.
 */
package com.iflytek.cip.customview.floatWindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.cip.R;

public class DesktopLayout extends LinearLayout {

	private ImageView float_back;

	public DesktopLayout(Context context) {
		super(context);

		this.setOrientation(LinearLayout.VERTICAL);

		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		LayoutInflater mInflater = LayoutInflater.from(context);

		// A null parent means the root layout_ attributes in desklayout are ignored, so addView
		// gives the child this layout's default parameters instead.
		View mLayout = (View) mInflater.inflate(R.layout.desklayout,null);

		this.addView(mLayout);

	}

}
