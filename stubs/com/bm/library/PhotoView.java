// 代替 PhotoView 库 (com.bm.library.PhotoView) 的简易实现：enable() 之后可双指缩放、双击放大/还原的 ImageView
package com.bm.library;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private boolean mEnabled = false;
    private float mScale = 1f;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        super(context);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(mScale * detector.getScaleFactor());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(mScale > 1f ? 1f : DOUBLE_TAP_SCALE);
                return true;
            }
        });
    }

    /**
     * 打开缩放手势
     */
    public void enable() {
        mEnabled = true;
    }

    private void zoomTo(float scale) {
        mScale = Math.max(1f, Math.min(MAX_SCALE, scale));
        // This stub zooms by scaling the whole view with setScaleX and setScaleY and offers no
        // panning, unlike the PhotoView library, which zooms the image matrix inside the view and
        // lets a zoomed image be dragged.
        setScaleX(mScale);
        setScaleY(mScale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        super.onTouchEvent(event);
        return true;
    }
}
