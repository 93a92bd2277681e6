/*
 * Keeps one shared, lazily created list of photo path strings that callers edit in place, and
 * builds file URIs for new camera pictures. Every list method works on the ArrayList owned by the
 * single instance, so all callers of getsInstance see the same paths. getPhotoUri is static and
 * never touches that list.
 */
package com.iflytek.cip.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PhotoUtil {
    private ArrayList<String> mPhotoPaths;
    private static PhotoUtil sInstance = null;

    private PhotoUtil() {
        mPhotoPaths = new ArrayList<String>();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * the path list lives as long as the process.
     */
    public static PhotoUtil getsInstance() {
        if (sInstance == null)
            sInstance = new PhotoUtil();
        return sInstance;
    }

    public void clearDatas() {
        mPhotoPaths.clear();
    }

    /**
     * Removes only the first entry equal to the given string and does nothing if there is none.
     */
    public void remove(String path) {
        mPhotoPaths.remove(path);
    }

    /**
     * Removes by position, so an index outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    public void remove(int index) {
        mPhotoPaths.remove(index);
    }

    public void add(String path) {
        mPhotoPaths.add(path);
    }

    public void add(int position, String path) {
        mPhotoPaths.add(position, path);
    }

    public void addList(ArrayList<String> paths) {
        mPhotoPaths.addAll(paths);
    }

    /**
     * Returns the live list rather than a copy, so changes the caller makes show up in the shared
     * state.
     */
    public ArrayList<String> getDatas() {
        return this.mPhotoPaths;
    }

    /**
     * Returns null after showing a toast when external storage is not mounted. Otherwise the name
     * is IMG_ plus the current time as yyyyMMdd_HHmmss plus .jpg, so two calls within the same
     * second give the same URI. Only the URI is built; no file is created.
     */
    public static Uri getPhotoUri(Context context){
        Uri imageFilePath = null;
        if (Environment.getExternalStorageState().equals("mounted")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyyMMdd_HHmmss");
            Date date = new Date(System.currentTimeMillis());
            String fileName = dateFormat.format(date);
            File path = new File(Constant.CAMERA_PATH);
            if (!path.exists()) {
                // mkdir creates only the last path element and its result is ignored.
                path.mkdir();
            }
            File image = new File(Constant.CAMERA_PATH, "IMG_" + fileName
                    + ".jpg");
            imageFilePath = Uri.fromFile(image);
        } else {
            Toast.makeText(context, "sd卡不可用",
                    Toast.LENGTH_LONG).show();
        }
        return imageFilePath;
    }

}
