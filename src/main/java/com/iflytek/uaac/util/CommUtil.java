/*
 * Helpers that save a Serializable to an app-private file, turn a string map into a Gson
 * JsonObject, and build external-storage paths from the folder names in ConfigUtil. getInstance
 * must be called before saveObject, because it sets the static context that saveObject writes
 * through.
 */
package com.iflytek.uaac.util;

import android.content.Context;
import android.os.Environment;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

public class CommUtil {

    private static Context mContext;

    private static CommUtil commUtil;

    //屏幕密度
    private static float screenDensity;

    public static CommUtil getInstance(Context context) {
        // Each call replaces the stored context with the application context, which is not tied to
        // any one activity.
        mContext = context.getApplicationContext();
        if (commUtil == null)
            commUtil = new CommUtil();
        return commUtil;
    }

    /**
     * 保存序列化的对象到本地
     */
    public boolean saveObject(Serializable ser, String file) {
        boolean isSuccess = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name in internal storage.
            fos = mContext.openFileOutput(file, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            // Set only after the object is fully written and flushed; any exception leaves it
            // false.
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }

        }
        return isSuccess;
    }

    public static JsonObject changeJson(Map<String, String> map) {
        JsonObject jsonObject = new JsonObject();
        Iterator iter = map.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            // Every key becomes a string property; Gson stores a null value as JSON null.
            jsonObject.addProperty(key, map.get(key));
        }
        return jsonObject;
    }

    /**
     * 文件在SD卡里的根目录
     */
    public static String getRootFilePath() {
        StringBuilder sBuilder = new StringBuilder();
        // For an external root of /sdcard this yields /sdcard/Example_CLOUD/, ending in a
        // separator so names can be appended.
        sBuilder.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator)
                .append(ConfigUtil.ROOT_FILE).append(File.separator);
        return sBuilder.toString();
    }

    /**
     * 图片文件目录(根目录下的img目录)
     */
    public static String getImgFilePath() {
        StringBuilder sBuilder = new StringBuilder();
        // Builds on the root path, so the same example gives /sdcard/Example_CLOUD/img/.
        sBuilder.append(getRootFilePath()).append(ConfigUtil.FILE_IMG).append(File.separator);
        return sBuilder.toString();
    }
}
