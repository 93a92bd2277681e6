/*
 * Turns image files into size-limited JPEG Base64 strings for upload, and loads, decodes and saves
 * bitmaps. The upload path runs readBitmap, which downsamples so no side exceeds MAX_SIZE, then
 * compress, which lowers JPEG quality toward MAX_BYTES, then Base64. compressPicture repeats this
 * for each file and pairs each result with its file name in a JSON array. loadRoundImg hands
 * display to the shared Universal Image Loader instance, and the instance methods delegate to the
 * static helpers or to CommUtil.
 */
package com.iflytek.cip.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 图片工具类：读取、压缩、Base64转换、保存
 */
public class ImageUtil {

    // 压缩后图片的最大边长
    private static final int MAX_SIZE = 1280;

    // 压缩后图片的最大字节数
    private static final int MAX_BYTES = 200 * 1024;

    /**
     * 读取图片（按最大边长压缩）
     */
    public static Bitmap readBitmap(String path) {
        // A null or nonexistent path returns null before any decoding, so the Base64 helpers built
        // on this method also yield null.
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size until both scaled sides fit in MAX_SIZE. For a 4000x3000 image,
        // 2 still leaves 2000 px, so it stops at 4 and decodes at 1000x750. If the bounds pass
        // fails, both sizes are -1 and the sample stays 1.
        while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        // Must be cleared before the second pass, or decodeFile would again return bounds only and
        // no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 图片转Base64（JPEG，质量递减直到不超过最大字节数）
     */
    public static String BitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // NO_WRAP keeps the output on one line with no inserted newlines.
        return Base64.encodeToString(compress(bitmap), Base64.NO_WRAP);
    }

    /**
     * 图片文件转Base64
     */
    public static String imgToBase64(String path) {
        return BitmapToBase64(readBitmap(path));
    }

    /**
     * 加载圆角图片：本地路径优先，其次网络地址
     */
    public static void loadRoundImg(Context context, int defaultRes, int radius, String localPath, String url,
                                    ImageView imageView) {
        String uri;
        if (localPath != null && localPath.length() > 0) {
            uri = "file://" + localPath;
        } else if (url != null && url.length() > 0) {
            uri = url;
        } else {
            imageView.setImageResource(defaultRes);
            return;
        }
        // radius is in dp and is converted to pixels, truncated: radius 5 at density 2.0 gives 10
        // px.
        int radiusPx = (int) (radius * context.getResources().getDisplayMetrics().density);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(radiusPx))
                .build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView, options);
    }

    /**
     * 保存图片到文件，返回文件路径
     */
    public String bitmapToFile(Bitmap bitmap, String path) {
        // Returns null when the bitmap is null or CommUtil.checkFile rejects the path.
        if (bitmap == null || !CommUtil.checkFile(path)) {
            return null;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            // Fixed quality 90 with no byte limit, unlike compress.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 读取图片
     */
    public Bitmap getImage(String path) {
        return readBitmap(path);
    }

    /**
     * Base64转图片
     */
    public Bitmap getBMFromBase64(String base64) {
        try {
            // Malformed Base64 throws IllegalArgumentException and yields null; bytes that are not
            // an image make decodeByteArray return null as well.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 保存网络获取的图片到图片目录下的相对路径，返回文件路径
     */
    public String saveNewPictureFromWeb(Bitmap bitmap, String relativePath) {
        // The root path and relativePath are joined by plain concatenation, with no separator
        // inserted.
        return bitmapToFile(bitmap, CommUtil.getRootFilePath() + relativePath);
    }

    /**
     * 压缩图片，每张图片一个 {"imgName":文件名, "imgStr":Base64} 对象
     */
    public JSONArray compressPicture(List<String> paths) throws JSONException {
        JSONArray array = new JSONArray();
        for (String path : paths) {
            JSONObject job = new JSONObject();
            job.put("imgName", new File(path).getName());
            // For a missing or undecodable file imgToBase64 gives null, and Android's JSONObject
            // drops a key put with null, so that entry holds only imgName.
            job.put("imgStr", imgToBase64(path));
            array.put(job);
        }
        return array;
    }

    private static byte[] compress(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Steps quality down by 10 while the output exceeds MAX_BYTES. A bitmap giving 350 KB at
        // 90 and 180 KB at 80 stops at 80, and it makes at most nine encodings.
        while (baos.size() > MAX_BYTES && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // If quality 10 is still over MAX_BYTES, that last result is returned anyway.
        return baos.toByteArray();
    }
}
