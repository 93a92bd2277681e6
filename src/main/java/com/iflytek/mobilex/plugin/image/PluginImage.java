/*
 * Hybrid plugin serving three actions: takePhoto, choose and preview. takePhoto and choose store
 * the caller's CallbackContext in mCallbackContext, check or request runtime permissions, then
 * start the camera or picker activity for a result. onActivityResult hands the captured or chosen
 * files to an ImageDisposer on the activity's thread pool, and callback delivers its JSON and
 * clears the stored context. preview opens a browse activity on the given paths or, when none are
 * given, on the list kept from an earlier preview call. Since only one context is stored, a new
 * request replaces a pending one.
 */
package com.iflytek.mobilex.plugin.image;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;

import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.constants.CrossConstants;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.mobilex.plugin.image.loader.UILImageLoader;
import com.iflytek.mobilex.utils.AndroidVersion;
import com.iflytek.mobilex.utils.ScreenUtils;
import com.lzy.imagepicker.ImagePicker;
import com.iflytek.mobilex.hybrid.Result;
import com.lzy.imagepicker.ui.ImageBrowseActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginImage extends AbsPlugin implements ImageDisposer.CallbackListener {
    public static final String PLUGIN_NAME = "ImagePlugin";
    /**
     * Preferences key whose value chooses the output directory, resolved in getImageDir.
     */
    private static final String PREFER_KEY_NAME = "cc_image_dir";
    private static final String METHOD_TAKE_PHOTO = "takePhoto";
    private static final String METHOD_PREVIEW = "preview";
    private static final String METHOD_CHOOSE = "choose";
    private static final String PARAM_PATHS = "paths";
    private static final String PARAM_INDEX = "index";
    private static final String PARAM_COUNT = "count";
    /**
     * Request codes for the camera and picker activities, matched in onActivityResult.
     */
    private static final int CAMERA_REQUEST = 10000;
    private static final int PROF_REQUEST = 10001;
    /**
     * Permission request codes are obtained from generateRequestCode during class initialization
     * and matched in requestPermissions and onRequestPermissionResult.
     */
    private static final int REQUEST_PERMISSION_TAKE_PHOTO = generateRequestCode();
    private static final int REQUEST_PERMISSION_SDCARD = generateRequestCode();
    private static final int REQUEST_PERMISSION_CAMERA = generateRequestCode();
    /**
     * Passed as maxSize to each DisposeInfo, selecting the size-limited save in ImageDisposer.
     */
    private static final int DEF_MAX_SIZE = 2 * 1024;
    /**
     * Selection limit used when the choose parameters lack a readable count.
     */
    private static final int DEF_MAX_COUNT = 9;
    /**
     * Camera output file, set in takePhoto and read by startCameraActivity and
     * handleCameraRequest.
     */
    private String mImageFilePath = null;
    /**
     * The pending request; set by takePhoto and chooseProf and cleared once its result is sent
     * through callback or onActivityResult.
     */
    private CallbackContext mCallbackContext = null;
    private ImagePicker mImagePicker = null;
    /**
     * Paths of the last preview call that supplied a non-empty list, reused when a later call
     * omits them.
     */
    private ArrayList<String> mPaths = new ArrayList<String>();

    @Override
    public boolean execute(String action, String paramsJson, CallbackContext callbackContext)
            throws JSONException {
        // Unknown actions return false; a JSONException from preview propagates to the caller.
        boolean result = true;
        if (METHOD_TAKE_PHOTO.equals(action)) {
            takePhoto(callbackContext);
        } else if (METHOD_CHOOSE.equals(action)) {
            chooseProf(paramsJson, callbackContext);
        } else if (METHOD_PREVIEW.equals(action)) {
            preview(paramsJson, callbackContext);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();

        // chooseProf depends on the picker having been fetched and given its image loader here.
        mImagePicker = ImagePicker.getInstance();
        mImagePicker.setImageLoader(new UILImageLoader());
    }

    @Override
    public void requestPermissions(int requestCode) {
        // Take-photo asks for camera and storage, SDCARD for storage only, CAMERA for camera only;
        // any other code is ignored.
        if (requestCode == REQUEST_PERMISSION_TAKE_PHOTO) {
            activityInterface.requestPermissions(this, requestCode,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else if (requestCode == REQUEST_PERMISSION_SDCARD) {
            activityInterface.requestPermissions(this, requestCode,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else if (requestCode == REQUEST_PERMISSION_CAMERA) {
            activityInterface.requestPermissions(this, requestCode,
                    new String[]{Manifest.permission.CAMERA});
        }
    }

    private boolean hasPermission(String permission) {
        return activityInterface.hasPermission(permission);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        if (REQUEST_PERMISSION_TAKE_PHOTO == requestCode) {
            // Both grants are needed, in the order camera then storage as requested above; fewer
            // than two results counts as a denial.
            if (grantResults.length < 2) {
                mCallbackContext.result(60003);
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                mCallbackContext.result(60003);
            } else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
                mCallbackContext.result(60003);
            } else {
                startCameraActivity();
            }
        } else if (REQUEST_PERMISSION_SDCARD == requestCode) {
            // An empty result array counts as a denial and is reported as 60004.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startImageGridActivity();
            } else {
                mCallbackContext.result(60004);
            }
        } else if (REQUEST_PERMISSION_CAMERA == requestCode) {
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCameraActivity();
            } else {
                mCallbackContext.result(60003);
            }
        }
    }

    /*
    {"paths":[$path],"index":1}
     */
    private void preview(String paramsJson, CallbackContext callbackContext) throws JSONException {
        UnicLog.i(PLUGIN_NAME, "rawArgs=" + paramsJson);

        JSONObject params = new JSONObject(paramsJson);
        // paths may be omitted only when mPaths still holds a list; index is always required.
        if (params.isNull(PARAM_PATHS) && mPaths.isEmpty()) {
            callbackContext.result(20004, PARAM_PATHS);
            return;
        }

        if (params.isNull(PARAM_INDEX)) {
            callbackContext.result(20004, PARAM_INDEX);
            return;
        }

        // An explicit empty array leaves mPaths unchanged, so "paths":[] with no earlier list
        // fails below with 20003.
        ArrayList<String> paths = params.isNull(PARAM_PATHS) ? new ArrayList<String>()
                : parseImagePaths(params.getJSONArray(PARAM_PATHS));
        //如果传了参数就用参数，否则用picker中传过来的图片地址列表
        if (!paths.isEmpty()) {
            mPaths = paths;
        }

        if (mPaths.isEmpty()) {
            callbackContext.result(20003, PARAM_PATHS);
            return;
        }

        // With three paths, index 0 to 2 is accepted and 3 is rejected; success is sent right
        // after the activity starts and nothing follows later.
        int index = params.getInt(PARAM_INDEX);
        if (index < 0 || index >= mPaths.size()) {
            callbackContext.result(20003, PARAM_INDEX);
            return;
        }

        startPreviewActivity(mPaths, index);
        callbackContext.success();
    }

    private void startPreviewActivity(ArrayList<String> paths, int index) {
        Activity activity = activityInterface.getActivity();
        Intent intent = new Intent(activity, ImageBrowseActivity.class);
        // These extra keys are what ImageBrowseActivity reads for the list and the starting
        // position.
        intent.putStringArrayListExtra("extra_image_items", paths);
        intent.putExtra("selected_image_position", index);
        activity.startActivity(intent);
    }

    private ArrayList<String> parseImagePaths(JSONArray imagePaths) throws JSONException {
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = 0; i < imagePaths.length(); i++) {
            String path = imagePaths.getString(i);
            paths.add(path);
        }
        return paths;
    }

    private void chooseProf(String paramsJson, CallbackContext callbackContext) {
        // A missing or non-integer count is swallowed and leaves the default of 9.
        int count = DEF_MAX_COUNT;
        try {
            final JSONObject params = new JSONObject(paramsJson);
            count = params.getInt(PARAM_COUNT);
        } catch (JSONException e) {
        }

        // A zero or negative count is rejected with 20003 before any state changes.
        if (count <= 0 || count > Integer.MAX_VALUE) {
            callbackContext.result(20003, PARAM_COUNT);
            return;
        }

        // Stored before the permission check so onRequestPermissionResult can report a denial to
        // this caller.
        mCallbackContext = callbackContext;
        mImagePicker.setSelectLimit(count);
        // The grid is opened without its camera entry, so choose only selects existing images.
        mImagePicker.setShowCamera(false);

        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startImageGridActivity();
        } else {
            requestPermissions(REQUEST_PERMISSION_SDCARD);
        }
    }

    private void startImageGridActivity() {
        Intent intent = new Intent(activityInterface.getActivity(), ImageGridActivity.class);
        // The result returns to onActivityResult under PROF_REQUEST.
        activityInterface.startActivityForResult(this, intent, PROF_REQUEST);
    }

    private void takePhoto(CallbackContext callbackContext) {
        final String dir = getImageDir();
        File imageFile = createPictureFile(dir);
        // createPictureFile returns null only when the directory is missing and cannot be created.
        if (imageFile == null) {
            callbackContext.result(30005, dir);
            return;
        }

        // Before Marshmallow there is no runtime grant to check, so camera access is probed by
        // opening the device.
        if (AndroidVersion.isBeforeMarshmallow() && !hasCameraPermission()) {
            callbackContext.result(60003);
            return;
        }

        mImageFilePath = imageFile.getAbsolutePath();
        mCallbackContext = callbackContext;

        // Bit flags, 1 for camera and 8 for storage: storage alone gives 8 and requests camera
        // only, camera alone gives 1 and still requests both, both give 9 and start the camera.
        int permissions = 0;
        if (hasPermission(Manifest.permission.CAMERA)) {
            permissions |= 1;
        }

        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions |= 8;
        }

        switch (permissions) {
            case 0:
                requestPermissions(REQUEST_PERMISSION_TAKE_PHOTO);
                break;
            case 1:
                requestPermissions(REQUEST_PERMISSION_TAKE_PHOTO);
                break;
            case 8:
                requestPermissions(REQUEST_PERMISSION_CAMERA);
                break;
            case 9:
                startCameraActivity();
                break;
        }

    }

    private void startCameraActivity() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write the full image to mImageFilePath, which
        // handleCameraRequest later processes.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mImageFilePath)));
        activityInterface.startActivityForResult(this, intent, CAMERA_REQUEST);
    }

    private File createPictureFile(String dir) {
        File picture = null;
        File destination = new File(dir);
        if (!destination.exists()) {
            if (!destination.mkdirs()) {
                return picture;
            }
        }

        // Named by a timestamp to the second, so two photos in the same second get the same name;
        // dir is joined without a separator and must end with one.
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        picture = new File(dir + fileName);
        return picture;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both RESULT_OK and the picker's RESULT_CODE_ITEMS count as success; any other code sends
        // 10007 to the pending caller and clears it.
        if ((resultCode == Activity.RESULT_OK) || (resultCode == ImagePicker.RESULT_CODE_ITEMS)) {
            switch (requestCode) {
                case CAMERA_REQUEST:
                    handleCameraRequest();
                    break;
                case PROF_REQUEST:
                    handleProfRequest(intent);
                    break;
            }
        } else {
            if (mCallbackContext != null) {
                mCallbackContext.result(10007);
                mCallbackContext = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private String getImageDir() {
        // No preference gives the default directory; a value starting with the separator is used
        // as-is, and a relative one such as "photos/" becomes CrossConstants.SDCARD_DIR +
        // "photos/".
        String userSetting = mPreferences.getString(PREFER_KEY_NAME, null);
        if (userSetting == null) {
            userSetting = SysCode.DEFAULT_IMAGE_DIR;
        } else if (!userSetting.startsWith(File.separator)) {
            userSetting = CrossConstants.SDCARD_DIR + userSetting;
        }
        return userSetting;
    }

    private void handleProfRequest(Intent data) {
        if (mCallbackContext == null) {
            UnicLog.e(PLUGIN_NAME,
                    "Error with handle professional photo, callbackContext is null!");
            return;
        }

        // A missing result list is reported as 99999 rather than processed.
        ArrayList<String> images = data.getStringArrayListExtra("extra_result_items");
        if (images == null) {
            mCallbackContext.result(99999, "ImagePlugin choose null paths");
            return;
        }

        // The picker's isOrigin flag selects original mode, in which files are only described and
        // not copied.
        boolean isOriginal = data.getBooleanExtra("isOrigin", false);
        ImageDisposer.DisposeInfo disposeInfo = new ImageDisposer.DisposeInfo(
                getImageDir(), isOriginal, images, this);
        disposeInfo.setMaxSize(DEF_MAX_SIZE);

        Context context = activityInterface.getActivity();
        // Screen width and height become the targets, so compression scales images relative to the
        // display.
        int[] size = ScreenUtils.getScreenSize(context);
        disposeInfo.setTargetWidth(size[0]);
        disposeInfo.setTargetHeight(size[1]);

        ImageDisposer disposer = new ImageDisposer(context, disposeInfo);
        // Processing runs off the main thread; its result arrives later through callback.
        activityInterface.getThreadPool().submit(disposer);
    }

    private void handleCameraRequest() {
        if (mCallbackContext == null) {
            UnicLog.e(PLUGIN_NAME,
                    "Error with handle camera request, callbackContext is null!");
            return;
        }

        // A camera capture is always compressed, as a single path.
        ImageDisposer.DisposeInfo disposeInfo = new ImageDisposer.DisposeInfo(
                getImageDir(), false, mImageFilePath, this);
        disposeInfo.setMaxSize(DEF_MAX_SIZE);

        Context context = activityInterface.getActivity();
        int[] size = ScreenUtils.getScreenSize(context);
        disposeInfo.setTargetWidth(size[0]);
        disposeInfo.setTargetHeight(size[1]);

        ImageDisposer disposer = new ImageDisposer(context, disposeInfo);
        activityInterface.getThreadPool().submit(disposer);
    }

    @Override
    public void callback(int code, String info) {
        // SUCCESS sends info as the success payload and any other code as a result with info;
        // clearing the context makes any later callback a no-op.
        if (mCallbackContext != null) {
            if (code == Result.SUCCESS) {
                mCallbackContext.success(info);
            } else {
                mCallbackContext.result(code, info);
            }
            mCallbackContext = null;
        }
    }

    /**
     * Opens the camera and sets its own parameters back; any exception means the camera is
     * unusable, and an opened camera is always released.
     */
    private boolean hasCameraPermission() {
        boolean canUse = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters param = camera.getParameters();
            camera.setParameters(param);
        } catch (Exception e) {
            canUse = false;
        }
        if (camera != null) {
            camera.release();
        }

        return canUse;
    }
}
