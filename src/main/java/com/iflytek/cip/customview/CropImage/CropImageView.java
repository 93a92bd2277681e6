/*
 * Shows an image fitted and centered in the view and overlays a movable crop box on it. The box is
 * kept in image pixel coordinates. mBaseMatrix, rebuilt by resetBase on size changes or on
 * request, maps the box to the screen for drawing and hit testing. A touch that starts inside the
 * box drags it; the movement is converted back to image units and clamped to the image bounds.
 * CropImage sets and reads the box through the package-level accessors.
 */
package com.iflytek.cip.customview.CropImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 显示待裁剪图片的控件：图片按比例居中显示，上面画出裁剪框，裁剪框可用手指拖动
 */
public class CropImageView extends ImageView {

	/**
	 * Image-to-view transform: aspect-preserving fit plus centering, with no rotation.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	private final Paint mMaskPaint = new Paint();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 裁剪框（图片坐标），为null时不显示 */
	private RectF mCropRect;
	private float mLastX, mLastY;
	/**
	 * True only while a gesture that began inside the box is in progress.
	 */
	private boolean mMoving;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mMaskPaint.setColor(0xaa000000);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	/**
	 * 设置图片
	 *
	 * @param bitmap
	 * @param resetSupp 是否重新按控件大小居中缩放
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		setImageBitmap(bitmap);
		if (resetSupp) {
			resetBase();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			resetBase();
		}
	}

	/** 图片按比例缩放到控件内并居中 */
	private void resetBase() {
		Drawable d = getDrawable();
		// Reset first, so with no usable drawable or size the image matrix becomes the identity.
		mBaseMatrix.reset();
		if (d != null && getWidth() > 0 && getHeight() > 0
				&& d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			// CENTER keeps the aspect ratio and centers the image. Example: a 1000x600 image in a
			// 500x500 view is scaled by 0.5 to 500x300 and moved 100 down.
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(mBaseMatrix);
		invalidate();
	}

	/** 设置裁剪框（图片坐标），null为不显示 */
	void setCropRect(RectF cropRect) {
		mCropRect = cropRect;
		invalidate();
	}

	RectF getCropRect() {
		return mCropRect;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCropRect == null) {
			return;
		}
		RectF r = new RectF(mCropRect);
		mBaseMatrix.mapRect(r);
		int w = getWidth();
		int h = getHeight();
		// Four bands around the box darken the rest of the view without covering the box; the
		// white border is stroked afterwards.
		canvas.drawRect(0, 0, w, r.top, mMaskPaint);
		canvas.drawRect(0, r.bottom, w, h, mMaskPaint);
		canvas.drawRect(0, r.top, r.left, r.bottom, mMaskPaint);
		canvas.drawRect(r.right, r.top, w, r.bottom, mMaskPaint);
		canvas.drawRect(r, mBorderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable d = getDrawable();
		if (mCropRect == null || d == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			RectF r = new RectF(mCropRect);
			mBaseMatrix.mapRect(r);
			mMoving = r.contains(event.getX(), event.getY());
			mLastX = event.getX();
			mLastY = event.getY();
			// Returning false for a touch outside the box means the view receives no further
			// events from that gesture.
			return mMoving;
		case MotionEvent.ACTION_MOVE:
			if (mMoving) {
				// 屏幕位移换算为图片坐标位移
				float scale = mBaseMatrix.mapRadius(1f);
				float dx = (event.getX() - mLastX) / scale;
				float dy = (event.getY() - mLastY) / scale;
				// Keeps the box inside the image. Example: with box left 260 and right 740 in a
				// 1000-wide image, dx is limited to -260 through 260.
				dx = Math.max(-mCropRect.left, Math.min(d.getIntrinsicWidth() - mCropRect.right, dx));
				dy = Math.max(-mCropRect.top, Math.min(d.getIntrinsicHeight() - mCropRect.bottom, dy));
				mCropRect.offset(dx, dy);
				mLastX = event.getX();
				mLastY = event.getY();
				invalidate();
			}
			return true;
		default:
			// Up, cancel and every other action end the drag.
			mMoving = false;
			return true;
		}
	}
}
