/*
 * Lets the user photograph a certificate with the device camera, correct its rotation, and then
 * confirm or retake it before returning to the caller. Every capture writes to the single path
 * CAMERA_IMAGE_SAVE_PATH, so each shot overwrites the last. Clicks switch between a tips panel and
 * an image panel that holds the retake and confirm buttons. flag records that the tips panel was
 * opened over an existing photo, so back, the know button and the BACK key return to the photo
 * instead of leaving or shooting again. The result code tells the caller whether the stored photo
 * was confirmed.
 */
package com.iflytek.cip.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.cip.R;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

public class CertifyUploadActivity extends BaseActivity  implements View.OnClickListener{
	
	/**
	 * One output file shared by both capture intents, the rotation step and the image loader; it
	 * is computed once when the class loads.
	 */
	public static final String CAMERA_IMAGE_SAVE_PATH=CommUtil.getImgFilePath()+"certify"+".jpg";
	private ImageLoader imageLoader;
	private ImageUtil imageUtil;
	private LinearLayout back;
	/**示例*/
	private TextView know,help;
	/**确定上传/重拍*/
	private TextView sure,retake;
	/**拍照提示*/
	private LinearLayout tipLayout;
	/**拍照的图片显示，重拍/确定上传*/
	private LinearLayout imgLayout;
	/**拍照的图片*/
	private ImageView certifyImg;
	/**
	 * True only while the tips panel is shown over a photo already taken; help sets it, and back,
	 * know and the BACK key clear it.
	 */
	private boolean flag=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置屏幕竖屏
		setContentView(R.layout.activity_certify_upload);
		initView();
		imageLoader=ImageLoader.getInstance();
		imageUtil=new ImageUtil();
		init();
	}
	
	private void initView() {
		back=(LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		know=(TextView) findViewById(R.id.certify_know);
		know.setOnClickListener(this);
		certifyImg=(ImageView) findViewById(R.id.certify_img);
		tipLayout=(LinearLayout) findViewById(R.id.tip_layout);
		imgLayout=(LinearLayout) findViewById(R.id.img_layout);
		retake=(TextView) findViewById(R.id.retake);
		retake.setOnClickListener(this);
		sure=(TextView) findViewById(R.id.sure);
		sure.setOnClickListener(this);
		help=(TextView) findViewById(R.id.help);
		help.setOnClickListener(this);
	}

	/**
	 * Start state: tips visible and no photo panel, with help hidden because there is no photo yet
	 * to go back to.
	 */
	private void init() {
		help.setVisibility(View.GONE);
		tipLayout.setVisibility(View.VISIBLE);
		imgLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			if(flag){
				flag=false;
				help.setVisibility(View.VISIBLE);
				tipLayout.setVisibility(View.GONE);
				imgLayout.setVisibility(View.VISIBLE);
			}
			else{
				finish();
			}
			break;
		case R.id.retake:
			// Marks the result as canceled first, so leaving after a retake without confirming
			// does not report the earlier photo as accepted; a successful capture later sets
			// result 1.
			setResult(Activity.RESULT_CANCELED);
			Intent intentBc = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intentBc.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CAMERA_IMAGE_SAVE_PATH)));
			// Uses the same request code as the first capture, so onActivityResult treats both
			// alike; unlike the first capture, this path does not check storage or the file.
			startActivityForResult(intentBc,0x3005);
			break;
		case R.id.sure:
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.help:
			flag=true;
			help.setVisibility(View.GONE);
			tipLayout.setVisibility(View.VISIBLE);
			imgLayout.setVisibility(View.GONE);
			break;
		case R.id.certify_know:
			if(flag){
				flag=false;
				help.setVisibility(View.VISIBLE);
				tipLayout.setVisibility(View.GONE);
				imgLayout.setVisibility(View.VISIBLE);
			}else{
				// Without mounted external storage the camera has nowhere to write the photo, so
				// the capture is refused with a toast.
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					BaseToast.showToastNotRepeat(this, "sd卡不可用，请重新安装sd卡",2000);
				} else {
					//检查文件创建是否成功
					if(!CommUtil.checkFile(CAMERA_IMAGE_SAVE_PATH)){
						BaseToast.showToastNotRepeat(this,"拍照上传出错",2000);
						return;
					}
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Intent intentMc = getPackageManager().getLaunchIntentForPackage("com.android.camera");
					Intent intentSc = getPackageManager().getLaunchIntentForPackage("com.sec.android.app.camera");
					// If both camera packages are installed, the second setPackage call wins; if
					// neither is, the intent stays open to any camera app.
					if (intentMc!=null) {
						intent.setPackage("com.android.camera");
					}
					if(intentSc!=null){
						intent.setPackage("com.sec.android.app.camera");
					}
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CAMERA_IMAGE_SAVE_PATH)));
					startActivityForResult(intent, 0x3005);
				}
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode  == RESULT_OK){
			switch (requestCode) {
			case 0x3005:
				// Result code 1 means a photo exists but is not yet confirmed; sure replaces it
				// with RESULT_OK.
				setResult(1);
				// The camera may save the shot with an orientation angle. When the angle read is
				// non-zero, for example 90, the bitmap is rotated by it and written back over the
				// same file, so the loader shows it upright.
				int degree = CommUtil.readPictureDegree(CAMERA_IMAGE_SAVE_PATH);
				if(degree!=0){
					Bitmap bm=ImageUtil.readBitmap(CAMERA_IMAGE_SAVE_PATH);
					bm=CommUtil.rotateBitmapByDegree(bm, degree);
					imageUtil.bitmapToFile(bm, CAMERA_IMAGE_SAVE_PATH);
				}
				loadImage();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 加载图片*/
	private void loadImage(){
		help.setVisibility(View.VISIBLE);
		tipLayout.setVisibility(View.GONE);
		imgLayout.setVisibility(View.VISIBLE);
		DisplayImageOptions options = new DisplayImageOptions.Builder()  
    		.showImageForEmptyUri(R.drawable.icon_head_default)
    		.showImageOnFail(R.drawable.icon_head_default)   
    		.imageScaleType(ImageScaleType.EXACTLY)
    		.build();
		String imgUri="file://"+CAMERA_IMAGE_SAVE_PATH;
		imageLoader.displayImage(imgUri, certifyImg,options);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按下BACK且正在查看拍照提示时，回到图片显示
		if (keyCode == KeyEvent.KEYCODE_BACK&&flag) {
			flag=false;
			help.setVisibility(View.VISIBLE);
			tipLayout.setVisibility(View.GONE);
			imgLayout.setVisibility(View.VISIBLE);
		}else{
			return super.onKeyDown(keyCode, event);  
		}
		// In this branch super is skipped, so BACK only closes the tips panel instead of finishing
		// the activity.
		return false;
	}  
		
}
