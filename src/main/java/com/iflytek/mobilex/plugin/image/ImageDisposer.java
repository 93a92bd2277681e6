/*
 * Processes one or several image files on a worker thread and reports the outcome as JSON through
 * a CallbackListener. run reads the DisposeInfo settings; in original mode each path is only
 * described by assembleResponse (path, byte size, modification time, EXIF map and pixel size),
 * otherwise disposeCompress downsamples and rotates the image and saves it as a JPEG named after
 * the source file's MD5 in the destination directory. A ProgressDialog is shown and cancelled only
 * through runnables posted to a Handler on the main looper, so the dialog field is touched on the
 * UI thread alone. Each of run's three exits sends one callback and then posts the dialog
 * teardown.
 */
package com.iflytek.mobilex.plugin.image;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.Result;
import com.iflytek.mobilex.utils.BitmapUtils;
import com.iflytek.mobilex.utils.FileUtils;
import com.iflytek.mobilex.utils.JsonUtil;
import com.iflytek.mobilex.utils.MD5Util;
import com.iflytek.mobilex.utils.RefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageDisposer implements Runnable {
    private static final String TAG = ImageDisposer.class.getSimpleName();

    private Context mContext;
    private DisposeInfo mDisposeInfo;
    /**
     * True means the constructor already requested the dialog, so run must not request it again.
     */
    private boolean mDirectShowDialog;

    /**
     * Bound to the main looper of the given context, which is why ctx must be non-null in the
     * constructor.
     */
    private Handler mHandler = null;
    /**
     * Read and written only inside runnables posted to mHandler, so all access is serialized on
     * the main thread.
     */
    private ProgressDialog mProgressDialog = null;

    public ImageDisposer(Context ctx, DisposeInfo info) {
        this(ctx, info, true);
    }

    public ImageDisposer(Context ctx, DisposeInfo info, boolean showDialog) {
        mHandler = new Handler(ctx.getMainLooper());

        this.mContext = ctx;
        this.mDisposeInfo = info;
        this.mDirectShowDialog = showDialog;

        // Otherwise the dialog is shown when the task starts running
        if (showDialog) {
            showProgressDialog();
        }
    }

    @Override
    public void run() {
        // The post inside showProgressDialog makes this call from the worker thread display the
        // dialog on the main thread.
        if (!mDirectShowDialog) {
            showProgressDialog();
        }

        boolean isOriginal = mDisposeInfo.isOriginal;
        String destinationPath = mDisposeInfo.destinationPath;
        // Only compress mode writes files, so the directory is created only then; on failure the
        // listener gets 30005 with the path and no image is processed.
        if (!isOriginal && !FileUtils.makeDirs(destinationPath)) {
            mDisposeInfo.callbackListener.callback(30005, destinationPath);
            destroyLastDialog();
            return;
        }

        Response resp;

        // A non-empty single imageItem wins; the imageItems list is used only when imageItem is
        // null or empty.
        if (!TextUtils.isEmpty(mDisposeInfo.imageItem)) {
            if (isOriginal) {
                resp = disposeOriginal(mDisposeInfo.imageItem);
            } else {
                resp = disposeCompress(mDisposeInfo.imageItem);
            }

            // A null response is only logged; it is still serialized by JsonUtil.toJson and
            // reported with SUCCESS.
            if (resp == null) {
                UnicLog.i(TAG, "It could not be happened, after dispose response is null");
            }

            mDisposeInfo.callbackListener.callback(Result.SUCCESS,
                    JsonUtil.toJson(resp));
            destroyLastDialog();

        } else {
            List<Response> returned = new ArrayList<Response>();
            for (String item : mDisposeInfo.imageItems) {
                if (isOriginal) {
                    resp = disposeOriginal(item);
                } else {
                    resp = disposeCompress(item);
                }

                // Failed items are dropped, so the list can be shorter than the input and its
                // positions need not match; if every item fails an empty list is reported as
                // SUCCESS.
                if (resp != null) {
                    returned.add(resp);
                }
            }

            mDisposeInfo.callbackListener.callback(Result.SUCCESS,
                    JsonUtil.toJson(returned));
            destroyLastDialog();
        }

    }

    /**
     * Returns src itself when degree is zero or negative, so callers compare references to know
     * whether src needs its own recycle.
     */
    private Bitmap rotateBitmap(int degree, Bitmap src) {
        Bitmap dst = src;
        if (degree > 0) {
            dst = BitmapUtils.rotateBitmap(src, degree);
        }
        return dst;
    }

    private boolean saveBitmap(File destFile, Bitmap dst) {
        float maxSize = mDisposeInfo.maxSize;
        String filePath = destFile.getAbsolutePath();

        // A positive maxSize selects the size-limited overload of BitmapUtils.saveTo; the default
        // -1 selects the plain one. Both save JPEG at quality 90.
        if (maxSize > 0) {
            return BitmapUtils.saveTo(filePath, dst, 90, maxSize, Bitmap.CompressFormat.JPEG);
        } else {
            return BitmapUtils.saveTo(filePath, dst, 90, Bitmap.CompressFormat.JPEG);
        }
    }

    private Response disposeCompress(String path) {
        Bitmap src, dst;
        File sourceFile = new File(path);
        if (!sourceFile.exists()) {
            UnicLog.w(TAG, "disposeCompress " + path + " is not exist.");
            return null;
        }

        String destinationPath = mDisposeInfo.destinationPath;
        // The output name comes from the file content hash, so picking the same image twice maps
        // to the same file: a source hashing to H becomes H.jpg in destinationPath.
        String fileName = MD5Util.getFileMD5(sourceFile);
        File destFile = new File(destinationPath, fileName + ".jpg");

        boolean override = mDisposeInfo.overrideFile;
        // With overrideFile left at its default false, an existing output is returned as-is
        // without decoding.
        if (!override && destFile.exists()) {
            return assembleResponse(mContext, destFile);
        }

        int targetWidth = mDisposeInfo.targetWidth;
        int targetHeight = mDisposeInfo.targetHeight;
        if (targetWidth > 0 && targetHeight > 0) {
            // The product of both sides is passed as the last argument of computeSampleSize; a
            // 1080 by 1920 target gives 2073600.
            int maxSideLength = targetWidth * targetHeight;
            int degree;
            BitmapFactory.Options options;
            int sampleSize = BitmapUtils.computeSampleSize(path, -1, maxSideLength);
            degree = BitmapUtils.getDegree(path);
            // When neither downsampling nor rotation is needed nothing is written, and the
            // response describes the source file, not a copy in destinationPath.
            if (sampleSize > 1 || degree > 0) {
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
                src = BitmapFactory.decodeFile(path, options);

                dst = rotateBitmap(degree, src);
                // src is recycled only when rotation produced a new bitmap; dst is recycled after
                // saving in either case, so neither may be used past this block.
                if (src != dst) {
                    BitmapUtils.recycle(src);
                }

                boolean success = saveBitmap(destFile, dst);
                BitmapUtils.recycle(dst);

                if (!success) {
                    UnicLog.w(TAG, "disposeCompress " + path + " is failed");
                    return null;
                }

                return assembleResponse(mContext, destFile);
            } else {
                return assembleResponse(mContext, sourceFile);
            }
        } else {
            // A zero or negative side, including the default -1, means nothing is processed and
            // null is returned.
            UnicLog.w(TAG, "disposeCompress " + path + " but targetWidth&targetHeight is less than 0.");
        }

        return null;
    }

    /**
     * Returns null for a null or missing file. The pixel size comes from BitmapUtils.getImageSize
     * on the file URI string, index 0 being width and index 1 height.
     */
    static Response assembleResponse(Context context, File destFile) {
        Response resp = null;
        if (destFile != null && destFile.exists()) {
            String destFilePath = destFile.getAbsolutePath();
            resp = new Response();
            resp.setFilePath(destFilePath);
            resp.setFileSize(destFile.length());
            resp.setModifyTime(destFile.lastModified());
            resp.setExifInfo(getExifInfo(destFilePath));
            int[] size = BitmapUtils.getImageSize(context, Uri.fromFile(destFile).toString());
            resp.setImageWidth(size[0]);
            resp.setImageHeight(size[1]);
        } else {
            UnicLog.w(TAG, "assembleResponse failed.");
        }
        return resp;
    }

    private Response disposeOriginal(String path) {
        // The path is URI-decoded first, so "%20" becomes a space; disposeCompress uses its path
        // without decoding.
        File file = new File(Uri.decode(path));
        return assembleResponse(mContext, file);
    }

    /**
     * Reads ExifInterface's private field mAttributes by reflection; any Throwable is logged and
     * null is returned, so a response can carry a null EXIF map.
     */
    private static Map getExifInfo(String path) {
        Map map = null;
        try {
            ExifInterface ei = new ExifInterface(path);
            map = (Map) RefUtil.getValue(ei, "mAttributes");
        } catch (Throwable e) {
            UnicLog.e(TAG, e.getMessage(), e);
        }
        return map;
    }

    private void showProgressDialog() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The null check keeps repeated show requests from stacking a second dialog.
                if (mProgressDialog == null) {
                    mProgressDialog = ProgressDialog.show(mContext, null,
                            mContext.getString(R.string.in_processing));
                }
            }
        });
    }

    private void destroyLastDialog() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing the field after cancel lets a later show request create a fresh dialog.
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                    mProgressDialog = null;
                }
            }
        });
    }

    /**
     * Settings for one disposer run: one of the two constructors sets either a path list or a
     * single path, and setters adjust the limits, which default to -1 (unset) with overwriting
     * off.
     */
    public static final class DisposeInfo {
        private CallbackListener callbackListener;
        private String destinationPath;
        private boolean isOriginal;
        private ArrayList<String> imageItems = null;
        public String imageItem = null;
        private float maxSize = -1;
        private int targetWidth = -1, targetHeight = -1;
        private boolean overrideFile = false;

        public DisposeInfo(String destinationPath, boolean isOriginal,
                           ArrayList<String> imageItems, CallbackListener callbackListener) {
            this.destinationPath = destinationPath;
            this.isOriginal = isOriginal;
            this.imageItems = imageItems;
            this.callbackListener = callbackListener;
        }

        public DisposeInfo(String destinationPath, boolean isOriginal,
                           String imageItem, CallbackListener callbackListener) {
            this.destinationPath = destinationPath;
            this.isOriginal = isOriginal;
            this.imageItem = imageItem;
            this.callbackListener = callbackListener;
        }

        public void setMaxSize(float maxSize) {
            this.maxSize = maxSize;
        }

        public void setTargetWidth(int targetWidth) {
            this.targetWidth = targetWidth;
        }

        public void setTargetHeight(int targetHeight) {
            this.targetHeight = targetHeight;
        }

        public void setOverrideFile(boolean overrideFile) {
            this.overrideFile = overrideFile;
        }
    }

    /**
     * Receives a status code and an info string, either the serialized response on SUCCESS or the
     * destination path on a directory failure.
     */
    public interface CallbackListener {
        void callback(int status, String info);
    }
}
