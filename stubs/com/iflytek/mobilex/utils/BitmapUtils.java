/*
 * 代替 iFlytek 移动框架工具库 com.iflytek.mobilex.utils 的 BitmapUtils（原库不可获得）：
 * 图片旋转、保存（可限制大小）、采样率、EXIF 方向、尺寸与 Uri 的文件路径。
 */
package com.iflytek.mobilex.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * 按角度旋转图片
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 按给定质量保存图片
     */
    public static boolean saveTo(String path, Bitmap bitmap, int quality, Bitmap.CompressFormat format) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (!bitmap.compress(format, quality, bos)) {
            return false;
        }
        return writeFile(path, bos.toByteArray());
    }

    /**
     * 保存图片，文件超过 maxSize（KB）时逐步降低质量
     */
    public static boolean saveTo(String path, Bitmap bitmap, int quality, float maxSize, Bitmap.CompressFormat format) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int q = quality;
        bitmap.compress(format, q, bos);
        while (bos.size() > maxSize * 1024 && q > 10) {
            q -= 10;
            bos.reset();
            bitmap.compress(format, q, bos);
        }
        return writeFile(path, bos.toByteArray());
    }

    private static boolean writeFile(String path, byte[] data) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            StreamUtils.close(out);
        }
    }

    /**
     * 解码采样率：短边不小于 minSideLength，像素数不超过 maxNumOfPixels（-1 表示不限）
     */
    public static int computeSampleSize(String path, int minSideLength, int maxNumOfPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        double w = options.outWidth;
        double h = options.outHeight;
        if (w <= 0 || h <= 0) {
            return 1;
        }
        int lower = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upper = minSideLength == -1 ? Integer.MAX_VALUE
                : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        int size = Math.max(1, Math.min(lower, upper));
        // 取不小于 size 的 2 的幂
        int sampleSize = 1;
        while (sampleSize < size) {
            sampleSize <<= 1;
        }
        return sampleSize;
    }

    /**
     * EXIF 中记录的旋转角度
     */
    public static int getDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 图片宽高：{宽, 高}，读不到时为 {0, 0}
     */
    public static int[] getImageSize(Context context, String uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(Uri.parse(uri));
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return new int[]{0, 0};
        } finally {
            StreamUtils.close(in);
        }
        return new int[]{Math.max(0, options.outWidth), Math.max(0, options.outHeight)};
    }

    /**
     * Uri 对应的本地文件路径（file 或媒体库的 content Uri）
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            return cursor.getString(index);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
