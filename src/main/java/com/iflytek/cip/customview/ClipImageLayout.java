/*
 * Stacks a ClipZoomImageView under a drawn overlay. The image view fills the layout and holds the
 * image, while dispatchDraw paints a dark mask around a centred square frame with a circle inside
 * it. The same horizontal padding is used for the frame and passed to the image view. clip,
 * setImageBitmap and getImageView simply delegate to or return that view.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * 头像裁剪布局：可缩放拖动的图片，上面盖一个正方形裁剪框（内含圆形头像轮廓），框外变暗
 */
public class ClipImageLayout extends RelativeLayout {

	/** 裁剪框距左右边缘的距离（dp） */
	private static final int HORIZONTAL_PADDING_DP = 20;

	private ClipZoomImageView mZoomImageView;
	private int mHorizontalPadding;
	private final Paint mMaskPaint = new Paint();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 20 dp to pixels; at a density of 3 this gives 60 px.
		mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				HORIZONTAL_PADDING_DP, getResources().getDisplayMetrics());
		mZoomImageView = new ClipZoomImageView(context);
		mZoomImageView.setHorizontalPadding(mHorizontalPadding);
		addView(mZoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The alpha of aa makes a partly transparent black, so the image stays faintly visible
		// outside the frame.
		mMaskPaint.setColor(0xaa000000);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children draw first, so the mask and frame land on top of the image.
		super.dispatchDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		// The frame is a square as wide as the layout minus the padding on both sides, centred
		// vertically. For example, width 1080, height 1600 and padding 60 give a side of 960 and a
		// top of 320, so the frame spans y 320 to 1280.
		float side = w - 2 * mHorizontalPadding;
		float top = (h - side) / 2f;
		// 裁剪框以外变暗
		canvas.drawRect(0, 0, w, top, mMaskPaint);
		canvas.drawRect(0, top + side, w, h, mMaskPaint);
		// The side bands only cover the frame's height, so the corners already covered by the top
		// and bottom bands are not darkened twice.
		canvas.drawRect(0, top, mHorizontalPadding, top + side, mMaskPaint);
		canvas.drawRect(w - mHorizontalPadding, top, w, top + side, mMaskPaint);
		// 裁剪框与圆形头像轮廓
		canvas.drawRect(mHorizontalPadding, top, w - mHorizontalPadding, top + side, mBorderPaint);
		// The circle is inscribed in the square and touches all four of its edges.
		canvas.drawCircle(w / 2f, top + side / 2f, side / 2f, mBorderPaint);
	}

	public void setImageBitmap(Bitmap bitmap) {
		mZoomImageView.setImageBitmap(bitmap);
	}

	/**
	 * 裁剪图片（可在子线程调用）
	 */
	public Bitmap clip() {
		return mZoomImageView.clip();
	}

	public ClipZoomImageView getImageView() {
		return mZoomImageView;
	}
}
