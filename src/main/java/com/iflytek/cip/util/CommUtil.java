/*
 * Shared helpers on top of the inherited CommUtil: building javascript: call strings for web
 * pages, checking whether an app is installed, building form maps for portal requests, creating
 * files, validating phone numbers and passwords, and reading and applying photo rotation. All
 * methods are static and keep no state.
 */
package com.iflytek.cip.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.google.gson.Gson;
import com.iflytek.android.framework.util.PreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 通用工具类（文件目录、保存对象等沿用 uaac 的 CommUtil）
 */
public class CommUtil extends com.iflytek.uaac.util.CommUtil {

    /**
     * 拼接H5方法调用
     */
    public static String formatJsMethod(String method, String json) {
        // For method "cb" and json {"a":1} the result is javascript:cb({"a":1}); json goes in
        // verbatim, so it must already be valid script text.
        return "javascript:" + method + "(" + json + ")";
    }

    /**
     * 拼接Cross回调方法调用
     */
    public static String formatCrossJsMethod(String callbackId, String json) {
        return formatJsMethod(callbackId, json);
    }

    /**
     * Gson turns the map into a JSON object, so {code=0} becomes cb({"code":"0"}).
     */
    public static String formatCrossJsMethod(String callbackId, Map<String, String> map) {
        return formatCrossJsMethod(callbackId, new Gson().toJson(map));
    }

    /**
     * 判断应用是否安装
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            // A missing package raises NameNotFoundException, which becomes false;
            // GET_UNINSTALLED_PACKAGES also finds apps removed with their data kept.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 组装门户请求的表单参数：m 为接口编码，p 为参数（json）
     */
    public static Map<String, String> requestData(boolean isPost, String method, Map<String, String> params, Context context) {
        // Returns a new two-entry map: "m" holds the interface code and "p" the text of
        // changeJson(params).
        Map<String, String> map = new HashMap<String, String>();
        map.put("m", method);
        map.put("p", changeJson(params).toString());
        return map;
    }

    /**
     * 组装需登录的门户请求：参数中带上当前用户的 token
     */
    public static Map<String, String> requestDataUser(boolean isPost, String method, Map<String, String> params, Context context) {
        String token = PreferencesUtils.getString(context, "token", "");
        // Changes the caller's map; a token already present is kept, otherwise the stored one is
        // added, so {id=5} becomes {id=5, token=<stored>}.
        if (params.get("token") == null) {
            params.put("token", token);
        }
        return requestData(isPost, method, params, context);
    }

    /**
     * 检查文件，不存在则创建（含父目录）
     */
    public static boolean checkFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        // Returns false if missing parent folders cannot be created.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            // createNewFile returns false if the file appeared after the exists check.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 手机号校验
     */
    public static boolean isMobilePhone(String phone) {
        // Eleven digits starting with 1 and then 3 to 9: "13812345678" passes, "12812345678" and
        // "1381234567" fail.
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    /**
     * 密码校验：只能由数字、字母、符号组成（长度由调用方校验）
     */
    public static boolean isMatcherPassword(String password) {
        // Printable ASCII from '!' to '~', so spaces and non-ASCII letters fail: "abc123!" passes,
        // "abc 123" fails; an empty string fails because of '+'.
        return password != null && Pattern.matches("^[\\x21-\\x7E]+$", password);
    }

    /**
     * 读取图片的旋转角度
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Flipped or transposed orientations and a missing tag fall through and give 0, as
            // does an unreadable file.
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
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 将图片按照指定的角度旋转
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        if (bm == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap returnBm = null;
        try {
            // If memory runs out, the error is swallowed and the original bitmap is returned
            // unrotated.
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (returnBm == null) {
            returnBm = bm;
        }
        // The input is recycled only when a new bitmap replaced it; callers must then use only the
        // returned bitmap.
        if (bm != returnBm) {
            bm.recycle();
        }
        return returnBm;
    }
}
