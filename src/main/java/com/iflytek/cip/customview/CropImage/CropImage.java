/*
 * Places a square crop box on a CropImageView and cuts a bitmap by it. crop computes the box in
 * the bitmap's own pixel coordinates and hands it to the view, where the user can drag it.
 * cropAndSave reads the box back from the view and copies that region, and saveToLocal writes a
 * bitmap to a file as JPEG. The view's box is the only state these calls share, so crop must run
 * before cropAndSave.
 */
package com.iflytek.cip.customview.CropImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪：在CropImageView上放一个正方形裁剪框，按框裁出图片并可保存到本地
 */
public class CropImage {

	private Context mContext;
	private CropImageView mImageView;

	public CropImage(Context context, CropImageView imageView) {
		mContext = context;
		mImageView = imageView;
	}

	/**
	 * 在图片中间放一个边长为短边4/5的正方形裁剪框
	 */
	public void crop(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Example: a 1000x600 bitmap gives a side of 480, left 260 and top 60.
		float side = Math.min(width, height) * 4 / 5f;
		float left = (width - side) / 2f;
		float top = (height - side) / 2f;
		mImageView.setCropRect(new RectF(left, top, left + side, top + side));
	}

	/**
	 * 按裁剪框裁出图片
	 *
	 * @return 裁剪后的图片，未设置裁剪框时为null
	 */
	public Bitmap cropAndSave(Bitmap bitmap) {
		RectF r = mImageView.getCropRect();
		if (bitmap == null || r == null) {
			return null;
		}
		// Rounds the box to whole pixels and clamps it into the bitmap. A box with no pixels left
		// returns null.
		int left = Math.max(0, Math.round(r.left));
		int top = Math.max(0, Math.round(r.top));
		int width = Math.min(bitmap.getWidth() - left, Math.round(r.width()));
		int height = Math.min(bitmap.getHeight() - top, Math.round(r.height()));
		if (width <= 0 || height <= 0) {
			return null;
		}
		return Bitmap.createBitmap(bitmap, left, top, width, height);
	}

	/**
	 * 保存图片到本地
	 *
	 * @param bitmap
	 * @param path   保存路径
	 */
	public void saveToLocal(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return;
		}
		File file = new File(path);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Writes a quality-100 JPEG. Errors while opening or writing are only printed, so the
			// caller gets no signal.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 取消裁剪，去掉裁剪框
	 */
	public void cropCancel() {
		// Null hides the box and hands touch handling back to ImageView.
		mImageView.setCropRect(null);
	}
}
