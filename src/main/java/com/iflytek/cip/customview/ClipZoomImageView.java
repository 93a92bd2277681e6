/*
 * Lets the user pan and pinch-zoom an image behind a fixed square frame, then cut out what the
 * frame shows. initMatrix fits the image so it covers the frame once the view has a size and a
 * drawable. onScale and onTouchEvent then edit the shared mMatrix, and keepCovering shifts the
 * image back after every edit so no gap opens inside the frame. The mInited flag limits fitting to
 * once per drawable, padding or size change, not every layout. clip renders the frame area through
 * the same matrix into a new bitmap.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 裁剪头像用的图片控件：可双指缩放、单指拖动，图片始终铺满中间的正方形裁剪框
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	/** 最大放大倍数（相对初始铺满时） */
	private static final float MAX_SCALE_TIMES = 4f;

	/**
	 * Image-to-view transform. It only ever receives uniform scales and translations, which is why
	 * getScale can read a single entry.
	 */
	private final Matrix mMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private ScaleGestureDetector mScaleDetector;
	/** 裁剪框距左右边缘的距离 */
	private int mHorizontalPadding;
	/**
	 * Scale at which the image just covers the frame. Pinch zoom is clamped between this and four
	 * times it.
	 */
	private float mInitScale;
	/**
	 * Cleared whenever the drawable, padding or bounds change; initMatrix refits only while it is
	 * false.
	 */
	private boolean mInited;
	/**
	 * Centroid of the last handled touch event; pan deltas are measured from it.
	 */
	private float mLastX, mLastY;
	/**
	 * Finger count of the last handled event, or 0 after a gesture ends.
	 */
	private int mLastPointerCount;

	public ClipZoomImageView(Context context) {
		this(context, null);
	}

	public ClipZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, this);
	}

	public void setHorizontalPadding(int horizontalPadding) {
		mHorizontalPadding = horizontalPadding;
		// requestLayout leads to onLayout, which calls initMatrix again with the new frame.
		mInited = false;
		requestLayout();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mInited = false;
		initMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			mInited = false;
		}
		// Runs on every layout but returns at once unless a refit is pending.
		initMatrix();
	}

	/** 裁剪框（正方形）在控件中的位置 */
	private RectF getClipRect() {
		// Example: width 1080 with padding 40 gives a side of 1000, and a height of 1920 puts the
		// top at 460.
		float side = getWidth() - 2 * mHorizontalPadding;
		float top = (getHeight() - side) / 2f;
		return new RectF(mHorizontalPadding, top, mHorizontalPadding + side, top + side);
	}

	/** 图片缩放到刚好铺满裁剪框并居中 */
	private void initMatrix() {
		Drawable d = getDrawable();
		if (mInited || d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			return;
		}
		RectF clip = getClipRect();
		// Takes the larger ratio so both sides cover the frame. A 2000x1000 image in a 1000 frame
		// gets max(0.5, 1.0) = 1.0, and its width overflows.
		mInitScale = Math.max(clip.width() / dw, clip.height() / dh);
		mMatrix.reset();
		mMatrix.postScale(mInitScale, mInitScale);
		// Centers the scaled image on the frame. With the numbers above it moves by (540-1000,
		// 960-500) = (-460, 460).
		mMatrix.postTranslate(clip.centerX() - dw * mInitScale / 2f, clip.centerY() - dh * mInitScale / 2f);
		setImageMatrix(mMatrix);
		mInited = true;
	}

	private float getScale() {
		mMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if (getDrawable() == null) {
			return true;
		}
		float scale = getScale();
		float factor = detector.getScaleFactor();
		// 不小于铺满裁剪框的比例，不大于最大倍数
		float target = Math.max(mInitScale, Math.min(mInitScale * MAX_SCALE_TIMES, scale * factor));
		factor = target / scale;
		// Scaling around the gesture focus keeps the point between the fingers fixed on screen.
		mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		keepCovering();
		setImageMatrix(mMatrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event first. The same events then also drive panning
		// below, so a pinch both zooms and follows the fingers' center.
		mScaleDetector.onTouchEvent(event);
		// 多指时取各手指的中心点
		float x = 0, y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		// Adding or lifting a finger makes the centroid jump. Resetting the last position here
		// keeps that jump from being applied as a pan.
		if (count != mLastPointerCount) {
			mLastX = x;
			mLastY = y;
			mLastPointerCount = count;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (getDrawable() != null) {
				mMatrix.postTranslate(x - mLastX, y - mLastY);
				keepCovering();
				setImageMatrix(mMatrix);
			}
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Makes the first event of the next gesture reset the last position.
			mLastPointerCount = 0;
			break;
		default:
			break;
		}
		return true;
	}

	/** 移动后图片不能露出裁剪框 */
	private void keepCovering() {
		// Requires a drawable; both callers check for one before calling.
		Drawable d = getDrawable();
		// Maps the image bounds into view coordinates. Scale never drops below mInitScale, so the
		// image is at least as large as the frame in both directions, and correcting one edge
		// cannot uncover the opposite one.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		RectF clip = getClipRect();
		float dx = 0, dy = 0;
		if (rect.left > clip.left) {
			dx = clip.left - rect.left;
		} else if (rect.right < clip.right) {
			dx = clip.right - rect.right;
		}
		if (rect.top > clip.top) {
			dy = clip.top - rect.top;
		} else if (rect.bottom < clip.bottom) {
			dy = clip.bottom - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	/**
	 * 裁剪出裁剪框内的图片
	 *
	 * @return 正方形图片，没有图片时为null
	 */
	public Bitmap clip() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		RectF clip = getClipRect();
		int side = Math.round(clip.width());
		if (side <= 0) {
			return null;
		}
		// The output is in screen pixels: its side equals the frame width on screen, not the
		// image's native resolution.
		Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Shifting by the frame origin and then applying mMatrix draws exactly what the view
		// shows, with the frame's top-left corner at the bitmap origin.
		canvas.translate(-clip.left, -clip.top);
		canvas.concat(mMatrix);
		d.draw(canvas);
		return bitmap;
	}
}
