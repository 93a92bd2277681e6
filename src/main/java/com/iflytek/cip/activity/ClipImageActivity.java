/*
 * Loads a local image, lets the user turn and crop it, then uploads the crop as Base64 and saves
 * it to savePath. onCreate builds the handler, VolleyUtil and the loading dialog, and initView
 * decodes the image named by the "IMAGE_PATH" extra. The confirm button clips, rotates, encodes
 * and uploads the image on a worker thread. The replies come back on mHandler: a CANCLE_DIALOG
 * message closes the dialog, and a successful 4097 reply returns savePath to the caller.
 */
package com.iflytek.cip.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.customview.ClipImageLayout;
import com.iflytek.cip.customview.ClipZoomImageView;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.ImageUtil;
import com.iflytek.cip.util.NetStateUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.Util;
import com.iflytek.cip.util.VolleyUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：裁剪图片
 */
public class ClipImageActivity extends Activity implements Handler.Callback,
		View.OnClickListener {
	/**
	 * A message code that handleMessage uses only to close the loading dialog from the main
	 * thread.
	 */
	public static final int CANCLE_DIALOG = 121;
	private LinearLayout ivBack;
	private LinearLayout cropImage_ok;
	private ClipImageLayout mClipImageLayout = null;
	private Handler mHandler;
	private LoadingDialog pDialog;
	private VolleyUtil mVolleyUtil;
	/**
	 * One fixed file path for the cropped image; it is written on every confirm and returned to
	 * the caller when the upload succeeds.
	 */
	private String savePath = CommUtil.getImgFilePath() + "cutUserHead.jpg";//裁剪后图片的保存路径
	private ImageUtil imageUtil;
	private ImageView rotateImg;
	/**
	 * The total rotation in degrees that the rotate button has given the view; it goes up by 90 on
	 * each press and is applied to the clipped bitmap too.
	 */
	private int rotateAngle;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_clip_image);
		mHandler = new Handler(this);
		imageUtil = new ImageUtil();
		mVolleyUtil = new VolleyUtil(this, mHandler);
		initView();
		pDialog = new LoadingDialog(this, "");
	}

	private void initView() {
		ivBack = (LinearLayout) findViewById(R.id.cropImage_btnLayout_cancel);
		ivBack.setOnClickListener(this);
		cropImage_ok  = (LinearLayout) findViewById(R.id.cropImage_ok);
		cropImage_ok.setOnClickListener(this);
		rotateImg = (ImageView)findViewById(R.id.rotate_img_btn);
		rotateImg.setOnClickListener(this);
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.clipImageLayout);
		String path = getIntent().getStringExtra("IMAGE_PATH");
		Bitmap bitmap = createBitmap(path);
		mClipImageLayout.setImageBitmap(bitmap);
		rotateAngle = 0;
	}

	/**
	 * 服务器端保存裁剪后的图片
	 * 
	 * @param imagePath
	 *            图片的Base64字符串
	 */
	private void submitToWeb(String imagePath) {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("photo", imagePath);
		mVolleyUtil.init("adf0c672784e41048d510002533e3845", dataMap,
						4097, false, false, "修改头像中，请稍后...", "");
	}

	/**
	 * 保存裁剪后的图片到本地
	 */
	private void saveBitmap(Bitmap bitmap, String savePath) {
		// Any old file is deleted first, and CommUtil.checkFile runs before the stream opens. An
		// IOException is only printed, which leaves the file missing or partial.
		File f = new File(savePath);
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream fOut = null;
		try {
			CommUtil.checkFile(savePath);
			fOut = new FileOutputStream(f);
			// PNG is lossless, so the quality value of 100 has no effect on it.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fOut != null) {
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * 从本地文件中获取图片
	 * 
	 * @param url
	 *            String url:图片地址
	 * @return bitmap
	 */
	private Bitmap createBitmap(String url) {
		Bitmap bitmap = null;
		if (url != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first decode reads only the image size. If the file cannot be decoded, outWidth
			// is -1 and the sample size stays at 1.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(url, opts);
			int bmpWidth = opts.outWidth;

			int compartor;
			// The integer ratio of the width to 1080 is used as the sample size; for example, a
			// 4000-pixel-wide image gives 4000 / 1080 = 3.
			if (bmpWidth > 1080) {
				compartor = bmpWidth / 1080;
			} else {
				compartor = 1;
			}
			opts.inSampleSize = compartor;

			opts.inJustDecodeBounds = false;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inDither = false;
			opts.inPurgeable = true;
			FileInputStream is = null;
			try {
				is = new FileInputStream(url);
				// The second decode uses the open file's descriptor, and the stream is closed in
				// finally whether or not decoding succeeds.
				bitmap = BitmapFactory.decodeFileDescriptor(is.getFD(), null,
						opts);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;

	}
	private int readBitmapDegree(String url){
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(url);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		}catch (IOException e){
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 将图片按照某个角度进行旋转
	 * @param degree
     * @param bitmap
     * @return 旋转后的图片
     */
	private Bitmap rotateBitmap(int degree, Bitmap bitmap){
		// The matrix rotates about the origin, and createBitmap sizes the new bitmap to the
		// rotated bounds; for example, a 90-degree turn of a 300×200 image gives a 200×300 image.
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap resizeBMP = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, false);
		return resizeBMP;
	}

	@Override
	public boolean handleMessage(Message message) {
		// CANCLE_DIALOG messages carry no object, so result is null for them and is read only in
		// the 4097 case.
		SoapResult result = (SoapResult) message.obj;
		switch (message.what) {
		case CANCLE_DIALOG:
			if (pDialog.isShow()) {
				pDialog.dismiss();
			}
			break;
		case 4097:
			// The dialog is closed before the result is checked, so it closes on failure as well.
			pDialog.dismiss();
			if (result.isFlag()) {
				Intent intent = new Intent();
				intent.putExtra("IMAGE_PATH", savePath);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				BaseToast.showToastNotRepeat(this, "修改头像失败", 2000);
			}
			break;

		}
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cropImage_btnLayout_cancel:
			finish();
			break;
		case R.id.cropImage_ok:
			pDialog.setText("修改头像中，请稍后...");
			pDialog.setCancelable(false);
			pDialog.show();
			// Clipping, encoding and the network check run off the main thread. When offline or
			// when the encoding is blank, CANCLE_DIALOG is posted to mHandler so the dialog is
			// closed on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = mClipImageLayout.clip();
					// Only the view was turned, so the same accumulated angle is applied to the
					// clipped bitmap before it is encoded.
					if(rotateAngle>0){
						bitmap = rotateBitmap(rotateAngle, bitmap);
					}
					String path = savePath;
					String imagePath = ImageUtil.BitmapToBase64(bitmap);
					if (StringUtils.isNotBlank(path)) {
						if (StringUtils.isNotBlank(imagePath)) {
							if (NetStateUtil.isNetworkConnected(ClipImageActivity.this)) {
								if (!Util.isFastDoubleClick()) {
									submitToWeb(imagePath);
								}
							} else {
								mHandler.sendEmptyMessage(CANCLE_DIALOG);
							}
						} else {
							mHandler.sendEmptyMessage(CANCLE_DIALOG);
							BaseToast.showToastNotRepeat(ClipImageActivity.this, "头像获取失败", 2000);
						}
					} else {
						mHandler.sendEmptyMessage(CANCLE_DIALOG);
						BaseToast.showToastNotRepeat(ClipImageActivity.this, "头像获取失败", 2000);
					}
					// The bitmap is saved after the branches above, whatever the outcome, so
					// savePath holds the file when the 4097 success reply returns it.
					saveBitmap(bitmap, path);
				}
			}).start();


			break;
			case R.id.rotate_img_btn:
				if(mClipImageLayout != null) {
					ClipZoomImageView imageView = mClipImageLayout.getImageView();
					if(imageView != null) {
						// The pivot is set to the centre of the view so that setRotation turns the
						// image in place.
						imageView.setPivotX(imageView.getWidth() / 2);
						imageView.setPivotY(imageView.getHeight() / 2);
						rotateAngle += 90;
						imageView.setRotation(rotateAngle);
						imageView.invalidate();
					}
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // The layout reference is cleared only when the image view exists; its drawing cache is
        // freed first.
        if(mClipImageLayout != null){
            ClipZoomImageView imageView = mClipImageLayout.getImageView();
            if(imageView != null){
                imageView.destroyDrawingCache();
                mClipImageLayout = null;
            }
        }
	}
}
