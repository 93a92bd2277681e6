/*
 * Lets the user crop a picture whose path arrives in the "IMAGE_PATH" intent extra, uploads the
 * cropped image as Base64 and returns the saved file path to the caller. onCreate creates mHandler
 * and hands it to VolleyUtil, then init loads the bitmap into the crop view. Pressing OK runs
 * cropping, encoding and the upload on a worker thread. Both that thread and the network reply
 * report back through mHandler, so handleMessage runs on the UI thread. CANCLE_DIALOG closes the
 * progress dialog on the failure paths, and message 4097 carries the upload result. Cancel drops
 * the crop area and finishes.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CropImage.CropImage;
import com.iflytek.cip.customview.CropImage.CropImageView;
import com.iflytek.uaac.customview.LoadingDialog;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.ImageUtil;
import com.iflytek.cip.util.NetStateUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.Util;
import com.iflytek.cip.util.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置头像
 */
public class CropImageActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
    /**
     * Message code the worker thread sends only to close the progress dialog; it must stay
     * distinct from the 4097 request code that handleMessage also switches on.
     */
    public static final int CANCLE_DIALOG = 121;
    private static final String TAG = "CropImageActivity";
    private static final String IMAGE_PATH = "imagePath";
    private static final String CROP_IMAGE_SAVE_PATH = "CropImageSavePath";

    private CIPApplication application;

    private CropImage mCrop;
    // 裁剪后图片存储路径
    private String savePath = CommUtil.getImgFilePath() + "cutUserHead.jpg";
    // Activity之间的Handler消息传递的更新UI
    private Handler mHandler;
    // 网络状态工具
    private NetStateUtil netStateUtil;
    // 加载
    private LoadingDialog pDialog;

    private CropImageView mImageView;
    private LinearLayout cropImage_cancel, cropImage_ok;
    private Bitmap mBitmap;

    private VolleyUtil mVolleyUtil;

    private LoadingDialog loadingAnimation;// 动画加载提示框

    private ImageUtil imageUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        application = (CIPApplication) getApplication();
        // Built on the UI thread with this activity as callback, so messages posted from the
        // worker thread run handleMessage on the UI thread; it must exist before VolleyUtil, which
        // receives it.
        mHandler = new Handler(this);
        imageUtil = new ImageUtil();
        loadingAnimation = new LoadingDialog(this, "");
        // VolleyUtil reports each request's reply to mHandler, with the request code as msg.what
        // and a SoapResult in msg.obj.
        mVolleyUtil = new VolleyUtil(this, mHandler);
        init();
        pDialog = new LoadingDialog(this, "");
    }

    private void init() {

        mImageView = (CropImageView) findViewById(R.id.cropImage_image);
        cropImage_ok = (LinearLayout) findViewById(R.id.cropImage_ok);
        cropImage_ok.setOnClickListener(this);
        cropImage_cancel = (LinearLayout) findViewById(R.id.cropImage_btnLayout_cancel);
        cropImage_cancel.setOnClickListener(this);
        // The same extra key is used for the saved path in the result intent, so the caller reads
        // both with one key.
        String path = getIntent().getStringExtra("IMAGE_PATH");
        mBitmap = imageUtil.getImage(path);
        mImageView.setImageBitmap(mBitmap);
        mImageView.setImageBitmapResetBase(mBitmap, true);
        // The crop controller works on the view just filled with the bitmap, so the bitmap must be
        // set on the view before crop places the crop area.
        mCrop = new CropImage(this, mImageView);
        // 设置裁剪区域的位置
        mCrop.crop(mBitmap);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cropImage_ok:
                pDialog.setText("修改头像中，请稍后...");
                pDialog.setCancelable(false);
                pDialog.show();
                // Cropping, Base64 encoding and the upload stay off the UI thread; the outcome
                // reaches the UI only through mHandler messages.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String path = savePath;
                        // The cropped bitmap is encoded as a Base64 string, which submitToWeb
                        // sends as the "photo" field.
                        String bitmap = ImageUtil.BitmapToBase64(mCrop.cropAndSave(mBitmap));
                        // A blank save path, a blank encoding and no network each send
                        // CANCLE_DIALOG so the non-cancelable dialog is closed.
                        if (StringUtils.isNotBlank(path)) {
                            if (StringUtils.isNotBlank(bitmap)) {
                                if (NetStateUtil.isNetworkConnected(CropImageActivity.this)) {
                                    if (!Util.isFastDoubleClick()) {
                                        submitToWeb(bitmap);
                                    }
                                } else {
                                    mHandler.sendEmptyMessage(CANCLE_DIALOG);
                                }
                            } else {
                                mHandler.sendEmptyMessage(CANCLE_DIALOG);
                                BaseToast.showToastNotRepeat(CropImageActivity.this, "头像获取失败", 2000);
                            }
                        } else {
                            mHandler.sendEmptyMessage(CANCLE_DIALOG);
                            BaseToast.showToastNotRepeat(CropImageActivity.this, "头像获取失败", 2000);
                        }
                        // Runs after every branch above, so the cropped image is written to
                        // savePath whatever the upload outcome.
                        mCrop.saveToLocal(mCrop.cropAndSave(mBitmap), savePath);
                    }
                }).start();
                break;
            case R.id.cropImage_btnLayout_cancel:
                // The activity finishes without setResult, so the caller receives RESULT_CANCELED
                // and no path.
                mCrop.cropCancel();
                this.finish();
                break;
            default:
                break;
        }
    }

    private void submitToWeb(String user_photo) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("photo", user_photo);
        // The 4097 passed here comes back as msg.what, which selects the upload branch in
        // handleMessage.
        mVolleyUtil.init("adf0c672784e41048d510002533e3845", dataMap, 4097, false, false, "修改头像中，请稍后...");
    }

    @Override
    public boolean handleMessage(Message msg) {
        // CANCLE_DIALOG messages carry no object; casting null succeeds, and soapResult is read
        // only in the 4097 branch.
        SoapResult soapResult = (SoapResult) msg.obj;
        switch (msg.what) {
            case CANCLE_DIALOG:
                if (pDialog.isShow()) {
                    pDialog.dismiss();
                }
                break;
            case 4097:
                pDialog.dismiss();
                // On success the caller gets RESULT_OK and savePath under "IMAGE_PATH"; on failure
                // the activity stays open so the user can retry.
                if (soapResult.isFlag()) {
                    Intent intent = new Intent();
                    intent.putExtra("IMAGE_PATH", savePath);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    BaseToast.showToastNotRepeat(this, "修改头像失败", 2000);
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well; the plain Handler
        // created here does nothing more.
        return false;
    }
}
