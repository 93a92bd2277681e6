/*
 * Bridges two script calls to native QR handling. "generate" encodes text into a square bitmap,
 * saves it as a JPEG under a configurable directory and replies with the saved path. "scanCode"
 * checks camera access, opens ZbarActivity and relays the decoded text. Scanning spans several
 * callbacks: scan stores the caller's CallbackContext in mCallbackContext, then
 * onRequestPermissionResult or startScanPage continues, and onActivityResult finally answers
 * through that stored context. Because one field holds the pending context, a second scan started
 * before the first returns replaces it, and only the latest caller is answered.
 */
package com.iflytek.croods.cross.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.iflytek.croods.qrcode.activity.ZbarActivity;
import com.iflytek.croods.qrcode.generate.WriterException;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.Result;
import com.iflytek.mobilex.hybrid.constants.CrossConstants;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.mobilex.utils.AndroidVersion;
import com.iflytek.mobilex.utils.BitmapUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginQRCode extends AbsPlugin {

    private static final String PLUGIN_NAME = "QRCodePlugin";
    private static final String PREFER_KEY_NAME = "cc_qrcode_dir";
    private static final String METHOD_GENERATE = "generate";
    private static final String METHOD_SCAN = "scanCode";
    private static final String PARAM_SCAN_RESULT = "result";
    private static final String PARAM_CONTENT = "content";
    private static final String PARAM_SIZE = "size";
    private static final String PARAM_PATH = "QRCodePath";
    private static final int START_SCAN_REQUEST_CODE = 2;
    /**
     * Obtained once when the class loads; onRequestPermissionResult compares against it to
     * recognise replies to this plugin's camera request.
     */
    private static final int REQUEST_PERMISSIONS_CAMERA = generateRequestCode();
    /**
     * Pending scan caller, kept across the permission dialog and the scan activity; set only by
     * scan and read by the two result callbacks.
     */
    private CallbackContext mCallbackContext;
    private String mImageFileDir;

    @Override
    protected void pluginInitialize() {
        mImageFileDir = getImageFileDir();
    }

    /**
     * Resolves the output directory from the plugin preference cc_qrcode_dir. Unset gives
     * SysCode.DEFAULT_QRCODE_DIR, an absolute value such as "/data/qr/" is kept, and a relative
     * one such as "qr/" becomes CrossConstants.SDCARD_DIR + "qr/". The result is joined directly
     * to a file name, so a stored directory needs its trailing separator.
     */
    private String getImageFileDir() {
        String fileDir = mPreferences.getString(PREFER_KEY_NAME, null);
        if (fileDir == null) {
            fileDir = SysCode.DEFAULT_QRCODE_DIR;
        } else {
            if (!fileDir.startsWith(File.separator)) {
                fileDir = CrossConstants.SDCARD_DIR + fileDir;
            }
        }
        return fileDir;
    }

    /**
     * Dispatches on the action name; returning false for any other action tells the hybrid layer
     * this plugin did not handle it. A JSONException from malformed args propagates to the caller.
     */
    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
        boolean handled = true;
        if (METHOD_SCAN.equals(action)) {
            scan(callbackContext, args);
        } else if (METHOD_GENERATE.equals(action)) {
            generate(callbackContext, args);
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Expects args like {"content":"abc","size":300}. Checks run in order, size first, then
     * content, so {"content":"abc"} answers code 20004 naming "size". An empty content string is
     * rejected the same way, and a non-numeric size makes getInt throw out of execute.
     */
    private void generate(CallbackContext callbackContext, String args) throws JSONException {
        UnicLog.i(PLUGIN_NAME, "rawArgs=" + args);
        JSONObject jsonObject = new JSONObject(args);
        if (jsonObject.isNull(PARAM_SIZE)) {
            callbackContext.result(20004, new Object[]{PARAM_SIZE});
            return;
        } else if (jsonObject.isNull(PARAM_CONTENT)) {
            callbackContext.result(20004, new Object[]{PARAM_CONTENT});
            return;
        }
        String content = jsonObject.getString(PARAM_CONTENT);
        if (TextUtils.isEmpty(content)) {
            callbackContext.result(20004, new Object[]{PARAM_CONTENT});
            return;
        }
        int size = jsonObject.getInt(PARAM_SIZE);
        // The path is rebuilt on each call from the preference and a per-second timestamp name.
        String filePath = getImageFileDir() + getFileName();
        Bitmap qrbitmap = null;
        try {
            // An encoding failure answers GENERATE_IMAGE_FAIL and stops before any file is
            // written.
            qrbitmap = QRUtils.encodeToQRWidth(content, size);
        } catch (WriterException e) {
            UnicLog.e(PLUGIN_NAME, "encoder format error");
            callbackContext.result(SysCode.GENERATE_IMAGE_FAIL);
            return;
        }
        // Saved as JPEG at quality 90; on success the reply is {"QRCodePath": filePath}.
        if (!BitmapUtils.saveTo(filePath, qrbitmap, 90, Bitmap.CompressFormat.JPEG)) {
            callbackContext.result(SysCode.GENERATE_IMAGE_FAIL);
            UnicLog.e(PLUGIN_NAME, "generate image fail");
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put(PARAM_PATH, filePath);
                callbackContext.success(json.toString());
                UnicLog.i(PLUGIN_NAME, "generate image success");
            } catch (JSONException e) {
                UnicLog.e(PLUGIN_NAME, "json error");
            }
        }
    }

    /**
     * Before Android 6 permissions cannot be requested at runtime, so camera use is probed
     * directly. A failure answers 60003 without storing the caller.
     */
    private void scan(CallbackContext callbackContext, String args) throws JSONException {
    	if (AndroidVersion.isBeforeMarshmallow()) {
        	if (!hasCameraPermission()) {
    			callbackContext.result(60003);
    			return;
    		}
    	}
    	// Stored before any asynchronous step so the permission and activity callbacks can answer
    	// this caller.
    	mCallbackContext = callbackContext;
        if (!hasPermission()) {
            requestPermissions(REQUEST_PERMISSIONS_CAMERA);
        } else {
            startScanPage();
        }
      
    }

    /**
     * Launched with START_SCAN_REQUEST_CODE, which onActivityResult uses to pick out the scan's
     * result.
     */
    private void startScanPage() {
        Intent mIntent = new Intent();
        mIntent.setClass(activityInterface.getActivity(), ZbarActivity.class);
        activityInterface.startActivityForResult(this, mIntent, START_SCAN_REQUEST_CODE);
    }

    @Override
    public boolean hasPermission() {
        return ActivityCompat.checkSelfPermission(activityInterface.getActivity(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void requestPermissions(int requestCode) {
        activityInterface.requestPermissions(this, requestCode, new String[]{Manifest.permission.CAMERA});
    }

    /**
     * Only the first grant result is read because the request asks for the camera alone; an empty
     * array counts as denial and answers 60003.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        if (REQUEST_PERMISSIONS_CAMERA == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScanPage();
            } else {
            	mCallbackContext.result(60003);
            }
        }
    }

    /**
     * Probes access by opening the default camera and round-tripping its parameters. Any exception
     * yields false, including the NullPointerException when Camera.open finds no back-facing
     * camera and returns null. The camera is released whenever it was opened, so the scanner can
     * open it afterwards.
     */
    private boolean hasCameraPermission() {
    	boolean result = true;
    	Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            result = false;
        }
        if (mCamera != null) {
        	mCamera.release();
        }
        return result;
    }
    
    /**
     * Replies only to START_SCAN_REQUEST_CODE. RESULT_OK with a "result" extra answers {"result":
     * text}, and RESULT_OK without it answers INVALID_QRCODE. RESULT_CANCELED answers 10007, and
     * any other result code sends nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == START_SCAN_REQUEST_CODE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    String result = intent.getStringExtra(PARAM_SCAN_RESULT);
                    if (mCallbackContext != null) {
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put(PARAM_SCAN_RESULT, result);
                                mCallbackContext.success(json.toString());
                                UnicLog.i(PLUGIN_NAME, "scan success");
                            } catch (JSONException e) {
                                UnicLog.e(PLUGIN_NAME, "json error");
                            }
                        } else {
                            mCallbackContext.result(SysCode.INVALID_QRCODE);
                            UnicLog.e(PLUGIN_NAME, "scan fail");
                        }
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    if (mCallbackContext != null) {
                        mCallbackContext.result(10007);
                        UnicLog.i(PLUGIN_NAME, "scan cancel");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Names files with SysCode.DEAFULT_FORMAT, 14 digits from year to second, plus ".jpg". Two
     * images generated in the same second get the same name, so the later save writes to the same
     * path.
     */
    private String getFileName() {
        SimpleDateFormat format = new SimpleDateFormat(SysCode.DEAFULT_FORMAT);
        String fileName = format.format(new Date()) + SysCode.FILE_SUFFIX;
        return fileName;
    }

    static {
    	// Registers a message key and default text for each plugin-specific code so result(code)
    	// calls can resolve them.
    	Result.add(SysCode.INVALID_QRCODE, new Result.ResultMessage("croods_invalid_qrcode", "Invalid QRCode"));
    	Result.add(SysCode.GENERATE_IMAGE_FAIL, new Result.ResultMessage("croods_generate_qrcode_image_fail", "generate QRCode image fail"));
    }
}
