/*
 * Bridges web-page requests to two native image screens, a picker/capture screen and a full-size
 * viewer. execute parses the JSON request, loads the page's URL list into a shared static list and
 * starts the matching activity for a result. onActivityResult then replaces that list with the
 * returned "selectedImage" extras and pushes it back to the page through a getPicture JavaScript
 * call. The static list is the only state carried between the two calls, and each of them clears
 * it before refilling.
 */
package com.iflytek.cip.plugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cip.activity.BigImageActivity;
import com.iflytek.cip.activity.CameraFilmActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.JsRequest;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ImagePlugin extends AbsPlugin implements Handler.Callback {

    public static final String PLUGIN_NAME = "ImagePlugin";

    public CIPApplication application;
    public CIPAccountDao cipAccountDao;

    public Gson gson;
    private Handler mHandler;
    private VolleyUtil mVolleyUtil;

    /**
     * Static, so all plugin instances share it; it holds the URLs sent to the launched screen and
     * later the URLs that screen returns.
     */
    private static final ArrayList<String> mAddimageList = new ArrayList<String>();
    /**
     * Request codes for startActivityForResult; onActivityResult reacts only to these two.
     */
    private final static int DELETEIMAGE = 0, ADDIMAGE = 1;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        gson = new Gson();
        application = (CIPApplication) activityInterface.getActivity().getApplication();
        cipAccountDao = new CIPAccountDao(activityInterface.getActivity());
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(activityInterface.getActivity(), mHandler);
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        boolean flag = true;
        JsRequest req = gson.fromJson(rawArgs, JsRequest.class);
        Map<String, String> params = req.getParams();
        String imagesurl = params.get("url");
        String size = params.get("size");
        String position = params.get("position");

        // Cleared first so URLs from an earlier request never reach this launch.
        mAddimageList.clear();
        // The "url" param must be a JSON array string, e.g. "[\"a.jpg\",\"b.jpg\"]" becomes two
        // entries; an empty or absent value leaves the list empty.
        if (!"".equals(imagesurl) && imagesurl != null) {
            List<String> list = gson.fromJson(imagesurl, new TypeToken<List<String>>() {
            }.getType());
            mAddimageList.addAll(list);
        }
        if (TextUtils.equals("ClickCameraFilm", action)) {
            Intent cameraintent = new Intent(activityInterface.getActivity(), CameraFilmActivity.class);
            cameraintent.putStringArrayListExtra("addimagelist", mAddimageList);
            // Falls back to a size of 5 when the page sends none; a non-numeric size makes
            // parseInt throw NumberFormatException.
            if (TextUtils.isEmpty(size))
                size = "5";
            cameraintent.putExtra("size", Integer.parseInt(size));
            activityInterface.startActivityForResult(this, cameraintent, ADDIMAGE);
        } else if (TextUtils.equals("BigImage", action)) {
            Intent bigImageActiovity = new Intent(activityInterface.getActivity(), BigImageActivity.class);
            bigImageActiovity.putStringArrayListExtra("addimagelist", mAddimageList);
            // position picks the viewer's starting page; when it is absent no currentpage extra is
            // sent.
            if (position != null)
                bigImageActiovity.putExtra("currentpage", Integer.parseInt(position));
            activityInterface.startActivityForResult(this, bigImageActiovity, DELETEIMAGE);
        } else {
            // Any other action reports false to the hybrid framework.
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for every message, so this plugin consumes none.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = activityInterface.getActivity();
        // Both request codes share one path; a cancelled result sends nothing back to the page.
        if (resultCode == Activity.RESULT_OK && (requestCode == ADDIMAGE || requestCode == DELETEIMAGE)) {
            mAddimageList.clear();
            ArrayList<String> addimagelist = new ArrayList<>();
            // With a null intent the list stays empty and the page receives "[]".
            if (data != null) {
                addimagelist = data.getStringArrayListExtra("selectedImage");
                mAddimageList.addAll(addimagelist);
            }
            // The list is serialized as a JSON array and passed as the argument of the page's
            // getPicture function.
            webView.loadUrl(CommUtil.formatJsMethod("getPicture", new Gson().toJson(mAddimageList)));
        }
        // The super call runs for every result, matched or not.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
