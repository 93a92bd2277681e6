/*
 * Runs an identity-certification screen where the user photographs up to three images, previews
 * each one, confirms it, then uploads them. One screen swaps between two layouts: the submit
 * layout with three thumbnails, and the preview layout with one large image. currentImgPath names
 * the slot being shot or previewed, and each thumbnail's tag ("yes" or "no") records whether that
 * slot holds a confirmed photo. A camera result is rotated by the degree CommUtil reports and then
 * previewed; confirming it records the path for that slot and rechecks whether submit is allowed.
 * The upload goes through VolleyUtil, and its reply comes back to handleMessage on this activity's
 * handler, which updates the stored account and finishes.
 */
package com.iflytek.cip.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CertifyPopupwindow;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.FileUtil;
import com.iflytek.cip.util.ImageUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * @description 认证页面
 * 
 */
public class CertifyActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener {

	/**
	 * 类型认证
	 */
	public static String MODE_FOR_CERTIFY = "certify";
	/**
	 * Fixed camera output files, one per slot. Their names contain "certify1" to "certify3", which
	 * loadImage and the sure branch match with contains() to work out which slot a path belongs
	 * to.
	 */
	public static final String CAMERA_IMAGE_SAVE_PATH1 = CommUtil
			.getImgFilePath() + "certify1.jpg";
	public static final String CAMERA_IMAGE_SAVE_PATH2 = CommUtil
			.getImgFilePath() + "certify2.jpg";
	public static final String CAMERA_IMAGE_SAVE_PATH3 = CommUtil
			.getImgFilePath() + "certify3.jpg";
	/**
	 * The slot currently being photographed or previewed. The numbered fields below hold the
	 * confirmed path for each slot; all four survive recreation through onSaveInstanceState.
	 */
	private String currentImgPath;
	private String currentImgPath1;
	private String currentImgPath2;
	private String currentImgPath3;

	/**
	 * 提交
	 */
	private TextView submit;
	/**
	 * 公告信息
	 */
	private TextView notice;

	/**
	 * Comes from the launching intent. Type "1" requires only photo01 and hides body; type "2"
	 * requires all three photos.
	 */
	private String type;
	private String name;
	private String sfzh;

	private LoadingDialog loadingDialog;

	/**
	 * 主体
	 */
	private RelativeLayout body;
	/**
	 * 照片
	 */
	private ImageView photo01;
	private ImageView photo02;
	private ImageView photo03;
	/**
	 * 屏幕标题
	 */
	private TextView titleView;
	/**
	 * 提交层
	 */
	private LinearLayout submitLayout;
	/**
	 * 图片层
	 */
	private LinearLayout imgLayout;

	/**
	 * volley工具类
	 */
	private VolleyUtil mVolleyUtil;

	/**
	 * 应用
	 */
	private CIPApplication application;
	/**
	 * 账户持久层
	 */
	private CIPAccountDao cipAccountDao;

	private CIPAccount cipAccount;

	/**
	 * 提示弹框
	 */
	private CertifyPopupwindow certifyPopupwindow;

	private LinearLayout backView;

	/**
	 * Created with this activity as its callback and handed to VolleyUtil, so network replies
	 * arrive in handleMessage.
	 */
	private Handler handler;

	private ImageUtil imageUtil;
	private ImageLoader imageLoader;

	// 图片配置信息
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.icon_head_default)
			.showImageOnFail(R.drawable.icon_head_default)
			.imageScaleType(ImageScaleType.EXACTLY).build();
	private TextView retake;

	private ImageView certifyImg;

	private TextView sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the activity is recreated, for example while the camera app is in front, these
		// restored paths let resetImageView redraw confirmed thumbnails and reopen the preview.
		if (savedInstanceState != null) {

			// 恢复前一个可能已回收的对象
			currentImgPath = savedInstanceState.getString("path");
			currentImgPath1 = savedInstanceState.getString("path1");
			currentImgPath2 = savedInstanceState.getString("path2");
			currentImgPath3 = savedInstanceState.getString("path3");
		}
		// 锁定屏幕为竖屏方向
		CertifyActivity.this
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_certify);

		// Must run before initData, which reads and changes these views.
		initView();

		application = (CIPApplication) getApplication();
		cipAccountDao = new CIPAccountDao(this);
		cipAccount = cipAccountDao.getAccountByUserId(application
				.getString("userId"));

		// Must exist before initData, because initData passes it to the VolleyUtil constructor.
		handler = new Handler(this);
		imageUtil = new ImageUtil();
		imageLoader = ImageLoader.getInstance();
		certifyPopupwindow = new CertifyPopupwindow(this);

		loadingDialog = new LoadingDialog(this, "正在上传认证信息，请稍后...");

		initData();
	}

	/**
	 * 控件初始化
	 */
	public void initView() {
		backView = (LinearLayout) findViewById(R.id.back);
		backView.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		submitLayout = (LinearLayout) findViewById(R.id.certify_submit_layout);
		submit = (TextView) findViewById(R.id.certify_sure);
		submit.setOnClickListener(this);
		notice = (TextView) findViewById(R.id.certify_notice);
		notice.setOnClickListener(this);
		photo01 = (ImageView) findViewById(R.id.certify_photo01);
		photo01.setOnClickListener(this);
		photo02 = (ImageView) findViewById(R.id.certify_photo02);
		photo02.setOnClickListener(this);
		photo03 = (ImageView) findViewById(R.id.certify_photo03);
		photo03.setOnClickListener(this);
		body = (RelativeLayout) findViewById(R.id.certify_body);
		imgLayout = (LinearLayout) findViewById(R.id.img_layout);
		certifyImg = (ImageView) findViewById(R.id.certify_img);
		retake = (TextView) findViewById(R.id.retake);
		retake.setOnClickListener(this);
		sure = (TextView) findViewById(R.id.sure);
		sure.setOnClickListener(this);
	}

	private void initData() {
		mVolleyUtil = new VolleyUtil(this, handler);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		name = intent.getStringExtra("name");
		sfzh = intent.getStringExtra("sfzh");
		submitLayout.setVisibility(View.VISIBLE);
		imgLayout.setVisibility(View.GONE);
		titleView.setText("证件上传");
		// Submit starts disabled; only loadSubmitLayout turns it on, once the required slots are
		// tagged "yes".
		submit.setClickable(false);
		submit.setBackgroundResource(R.drawable.bg_login_btn_unable);

		// Every slot starts as "no"; loadImageView and the sure branch set it to "yes".
		photo01.setTag("no");
		photo02.setTag("no");
		photo03.setTag("no");
		if ("1".equals(type)) {
			body.setVisibility(View.GONE);
		} else {
			body.setVisibility(View.VISIBLE);
		}
		// On a fresh start all paths are null, so nothing is drawn. After a restore, confirmed
		// thumbnails are drawn and the last slot is shown in preview.
		resetImageView();
	}

	/**
	 * 拍照返回重置页面
	 */
	private void resetImageView() {
		if (StringUtils.isNotBlank(currentImgPath1)) {
			loadImageView(currentImgPath1, photo01);
		}

		if (StringUtils.isNotBlank(currentImgPath2)) {
			loadImageView(currentImgPath2, photo02);
		}

		if (StringUtils.isNotBlank(currentImgPath3)) {
			loadImageView(currentImgPath3, photo03);
		}
		onCameraBack();
	}

	/**
	 * Shows a local file as a thumbnail on a black background and marks the slot as confirmed,
	 * without going through the preview step.
	 */
	private void loadImageView(String path, ImageView view) {
		String url = "file://" + path;
		view.setBackgroundColor(getResources().getColor(R.color.black));
		imageLoader.displayImage(url, view, options);
		view.setTag("yes");
	}

	@Override
	public void onClick(View v) {
		Intent mIntent = null;
		switch (v.getId()) {
		// 返回
		case R.id.back:
			onBackPressed();
			break;
		// 提示
		case R.id.certify_notice:
			if (certifyPopupwindow == null) {
				certifyPopupwindow = new CertifyPopupwindow(this);
			}
			View rootView = LayoutInflater.from(this).inflate(
					R.layout.activity_certify, null);
			certifyPopupwindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			break;
		// 照片1
		case R.id.certify_photo01:
			// A confirmed slot opens its preview. Otherwise the camera is launched to write
			// straight to the slot's fixed file, provided CommUtil.checkFile passes. Request code
			// 12293 is the one onActivityResult handles.
			currentImgPath = CAMERA_IMAGE_SAVE_PATH1;
			if (photo01.getTag().toString().equals("yes")) {
				loadImage();
			} else {
				if (CommUtil.checkFile(currentImgPath)) {
					mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					mIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(currentImgPath)));
					startActivityForResult(mIntent, 12293);
				} else {
					BaseToast.showToastNotRepeat(this, "拍照上传出错", 2000);
				}
			}
			break;
		// 照片2
		case R.id.certify_photo02:
			currentImgPath = CAMERA_IMAGE_SAVE_PATH2;
			if (photo02.getTag().toString().equals("yes")) {
				loadImage();
			} else {
				if (CommUtil.checkFile(currentImgPath)) {
					mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					mIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(currentImgPath)));
					startActivityForResult(mIntent, 12293);
				} else {
					BaseToast.showToastNotRepeat(this, "拍照上传出错", 2000);
				}
			}
			break;
		// 照片3
		case R.id.certify_photo03:
			currentImgPath = CAMERA_IMAGE_SAVE_PATH3;
			if (photo03.getTag().toString().equals("yes")) {
				loadImage();
			} else {
				if (CommUtil.checkFile(currentImgPath)) {
					mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					mIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(currentImgPath)));
					startActivityForResult(mIntent, 12293);
				} else {
					BaseToast.showToastNotRepeat(this, "拍照上传出错", 2000);
				}
			}
			break;
		// 确认提交
		case R.id.certify_sure:
			// Disabled at once so repeated taps cannot send the upload twice. It is enabled again
			// on a file-read failure or when the reply arrives.
			submit.setClickable(false);
			submitToweb2();
			break;
		case R.id.retake:
			// Reshoots into the same file, so the new photo overwrites the one being previewed.
			mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(currentImgPath)));
			startActivityForResult(mIntent, 12293);
			break;
		case R.id.sure:
			// Maps the previewed path to its slot by file name, draws the thumbnail, records the
			// confirmed path, then returns to the list, which rechecks whether submit is allowed.
			String url = "file://" + currentImgPath;
			if (currentImgPath.contains("certify1")) {
				photo01.setBackgroundColor(getResources().getColor(R.color.black));
				imageLoader.displayImage(url, photo01, options);
				photo01.setTag("yes");
				currentImgPath1 = currentImgPath;
			} else if (currentImgPath.contains("certify2")) {
				photo02.setBackgroundColor(getResources().getColor(R.color.black));
				imageLoader.displayImage(url, photo02, options);
				photo02.setTag("yes");
				currentImgPath2 = currentImgPath;
			} else if (currentImgPath.contains("certify3")) {
				photo03.setBackgroundColor(getResources().getColor(R.color.black));
				imageLoader.displayImage(url, photo03, options);
				photo03.setTag("yes");
				currentImgPath3 = currentImgPath;
			}
			loadSubmitLayout();
			break;
		}
	}

	/**
	 * 提交到网页
	 */
	private void submitToweb() {
		// Reads the image from CertifyUploadActivity's save path and posts it with what-code 4097,
		// using empty values for both ID card sides.
		Map<String, String> dataMap = new HashMap<String, String>();
		try {
			dataMap.put("imgStr",
					FileUtil.getImageFileContent(CertifyUploadActivity.CAMERA_IMAGE_SAVE_PATH));
		} catch (Exception e) {
			BaseToast.showToastNotRepeat(this, "图像压缩出错", 2000);
			return;
		}
		dataMap.put("name", name);
		dataMap.put("sfzh", sfzh);
		dataMap.put("phone", application.getString("userPhone"));
		dataMap.put("userId", application.getString("userId"));
		dataMap.put("sfzhfront", "");
		dataMap.put("sfzhopposite", "");
		mVolleyUtil.init("739be3fb0dcb4e64b54c2878c6fc9090", dataMap,
				4097, true, false,
				"正在上传认证信息，请稍后...");
	}

	/**
	 * 提交到网页
	 */
	private void submitToweb2() {
		// The dialog is shown before the files are read, so every exit path below must dismiss it.
		loadingDialog.show();
		Map<String, String> dataMap = new HashMap<String, String>();
		try {
			// Reads the fixed slot files directly rather than the confirmed-path fields.
			dataMap.put("handPhoto",
					FileUtil.getImageFileContent(CAMERA_IMAGE_SAVE_PATH1));
			// Type "2" sends both sides of the card. Any other type sends empty strings, so both
			// keys are always present.
			if ("2".equals(type)) {// 有身份证照片
				dataMap.put("idCardFront",
						FileUtil.getImageFileContent(CAMERA_IMAGE_SAVE_PATH2));
				dataMap.put("idCardBack",
						FileUtil.getImageFileContent(CAMERA_IMAGE_SAVE_PATH3));
			} else {
				dataMap.put("idCardFront", "");
				dataMap.put("idCardBack", "");
			}
		} catch (Exception e) {
			// If any file read fails, the screen is restored and the method returns before any
			// network call is made.
			loadingDialog.dismiss();
			submit.setClickable(true);
			BaseToast.showToastNotRepeat(this, "图像压缩出错", 2000);
			return;
		}
		dataMap.put("idCard", sfzh);
		dataMap.put("name", name);
		// What-code 4098 is the value handleMessage matches to handle this reply.
		mVolleyUtil.init("d179dd9e2da94b83a99f58577c817a3d", dataMap,
				4098, true, false,
				"正在上传认证信息，请稍后...");
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 取消网络请求
		if (mVolleyUtil != null && mVolleyUtil.getmCancelWhat() == msg.what) {
			// 重置正在取消what值
			mVolleyUtil.setmCancelWhat(-1);
			return false;
		}
		// Cast before the switch; for 4097 and 4098, msg.obj is expected to be a SoapResult.
		SoapResult result = (SoapResult) msg.obj;
		// 处理管理消息
		switch (msg.what) {
		case 4097:
		case 4098:
			loadingDialog.dismiss();
			submit.setClickable(true);
			// On success the account is reloaded from the DAO and given status "0", marked in the
			// code as "in certification", along with the submitted name and ID number. The account
			// is saved, the status is copied into the application's "user_certify" string, and a
			// user refresh is flagged. The activity then finishes with RESULT_OK.
			if (result.isFlag()) { // 成功
				BaseToast.showToastNotRepeat(CertifyActivity.this, "提交成功", 2000);
				CIPAccountDao cipAccountDao = new CIPAccountDao(
						getApplicationContext());
				CIPAccount cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
				
				application.setIsRefresh("isRefreshUser", true);
				// 认证中
				cipAccount.setAUTH_STATUS("0");
				cipAccount.setSfzh(sfzh);
				cipAccount.setName(name);
				cipAccountDao.saveOrUpdateAccount(cipAccount);
				application.setString("user_certify",
						cipAccount.getAUTH_STATUS());
				this.setResult(Activity.RESULT_OK);
				finish();
			} else { // 失败
				new JsonParser().parse(result.getErrorCode()).getAsInt();
				// The server's error name is shown when it is not blank; otherwise a generic
				// failure toast is shown.
				String errorMsg = result.getErrorName();
				if (StringUtils.isNotBlank(errorMsg)) {
					BaseToast.showToastNotRepeat(CertifyActivity.this, errorMsg, 2000);
				} else {
					BaseToast.showToastNotRepeat(CertifyActivity.this, "认证失败", 2000);
				}
			}
			
			break;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only successful camera returns are handled. A cancelled shot leaves the current layout
		// unchanged.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			// 拍照返回
			case 12293:
				onCameraBack();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 拍照返回
	 */
	private void onCameraBack() {
		// If the saved photo reports a nonzero rotation, for example 90, the bitmap is rotated by
		// that amount and written back over the same file. Later previews and the upload then use
		// the rotated image.
		if (!StringUtils.isBlank(currentImgPath)) {
			int degrees = CommUtil.readPictureDegree(currentImgPath);
			if (degrees != 0) {
				Bitmap bitmap = CommUtil.rotateBitmapByDegree(ImageUtil.readBitmap(currentImgPath), degrees);
				imageUtil.bitmapToFile(bitmap, currentImgPath);
			}
			loadImage();
		}
	}

	private void loadImage() {
		// The preview title names the slot: hand-held ID photo, portrait side, or emblem side.
		// onBackPressed relies on this text.
		if (currentImgPath.contains("certify1")) {
			titleView.setText("手持身份证照片");
		} else if (currentImgPath.contains("certify2")) {
			titleView.setText("身份证人像面");
		} else if (currentImgPath.contains("certify3")) {
			titleView.setText("身份证国徽面");
		}
		submitLayout.setVisibility(View.GONE);
		imgLayout.setVisibility(View.VISIBLE);
		String url = "file://" + currentImgPath;
		imageLoader.displayImage(url, certifyImg, options);
	}

	private void loadSubmitLayout() {
		// 所需照片齐全时才可提交
		if (("1".equals(type) && "yes".equals(photo01.getTag().toString()))
				|| ("2".equals(type) && "yes".equals(photo01.getTag().toString())
						&& "yes".equals(photo02.getTag().toString()) && "yes"
							.equals(photo03.getTag().toString()))) {
			submit.setBackgroundResource(R.drawable.btn_selector);
			submit.setClickable(true);
		} else {
			submit.setBackgroundResource(R.drawable.bg_login_btn_unable);
			submit.setClickable(false);
		}
		// Always returns to the list layout, so it also serves as the way back from the preview.
		titleView.setText("证件上传");
		submitLayout.setVisibility(View.VISIBLE);
		imgLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", currentImgPath);
		outState.putString("path1", currentImgPath1);
		outState.putString("path2", currentImgPath2);
		outState.putString("path3", currentImgPath3);
	}

	@Override
	public void onBackPressed() {
		// All three preview titles contain "身份证" and the list title "证件上传" does not, so Back in
		// preview returns to the list instead of leaving the screen.
		if (titleView.getText().toString().contains("身份证")) {
			loadSubmitLayout();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases VolleyUtil's pending work before the activity goes away.
		if (mVolleyUtil != null) {
			mVolleyUtil.dismiss();
		}
		super.onDestroy();
	}
}
