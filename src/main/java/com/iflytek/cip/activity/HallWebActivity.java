/*
 * Hosts a hybrid WebView screen that signs the user in by loading a login URL built from the
 * application's stored userId, that account's user type and a URL-encoded redirect path. The
 * layout supplies both the web container and a movable floating view whose click finishes the
 * activity. A file chooser plugin registered in loadConfig lets the page pick an image either from
 * the gallery or from the camera. The static photoPath carries the camera's target file from the
 * moment the capture starts to the moment its result arrives. A nested plugin answers userInfo and
 * appInfo with JSON strings, and closes the screen on an exit request.
 */
package com.iflytek.cip.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.slideScroll.XCMoveView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.croods.cross.core.webcore.SystemCookieManager;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.PluginResult;
import com.iflytek.mobilex.hybrid.Result;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.mobilex.hybrid.plugin.CrossFileChooser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 网上办事大厅
 *
 */
public class HallWebActivity extends BaseWebActivity {
    /**
     * Absolute path of the file the camera was told to write to; it is set just before the capture
     * intent starts and read back in the result handler, because the photo's location is not taken
     * from the result intent.
     */
    public static String photoPath;
    public static final int GET_USER_INFO = 13;
    /**
     * Looked up in onCreate by the application's stored userId and used only to read the user
     * type.
     */
    private CIPAccount cipAccount;
    private CIPAccountDao cipAccountDao;
    private CIPApplication application;

    /**
     * Stays empty if encoding throws, in which case the login URL carries an empty redirectUrl.
     */
    private String reUrl = "";
    private String userId = "";
    private String userType = "";

    private SystemCookieManager mCookieManager;
    /**
     * Floating view in the layout; clicking it closes this screen.
     */
    private XCMoveView moveiv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_work_hall);
        moveiv = (XCMoveView) this.findViewById(R.id.moveback_iv);
        moveiv.setOnClickListenerPlus(new XCMoveView.OnClickListenerPlus() {
            @Override
            public void onClickListenerPlus(View view) {
                finish();
            }
        });
        application = (CIPApplication) this.getApplication();
        cipAccountDao = new CIPAccountDao(this);
        // Precondition: an account row must exist for the stored userId, because getUSER_TYPE is
        // called on the lookup result without a null check.
        cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
        userId = application.getString("userId");
        userType = cipAccount.getUSER_TYPE();

        try {
            // Encoding keeps the nested query from merging into the outer one, so
            // "ywt-hall?mode=app" becomes "ywt-hall%3Fmode%3Dapp". UTF-8 is always supported, so
            // the catch is not expected to run.
            reUrl = URLEncoder.encode("ywt-hall?mode=app","utf-8");
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        //拼接url

       loadUrl("http://gov-hall.example/bsdt-h5/user/appLogin.do?userId="+userId+"&userType="+userType+"&redirectUrl="+reUrl);

        // Reads the cookie for the same login URL right after the load is requested and prints it
        // to standard output; the cast assumes the web view's cookie manager is a
        // SystemCookieManager.
        SystemCookieManager _cookieManager = (SystemCookieManager) mAppView.getCookieManager();
        String cookie = _cookieManager.getCookie("http://gov-hall.example/bsdt-h5/user/appLogin.do?userId="+userId+"&userType="+userType+"&redirectUrl="+reUrl);
        System.out.println("cookie: "+cookie);
    }

    @Override
    protected void loadConfig(IFlyPreferences preferences, List<PluginEntry> plugins) {
        // The base class's entries come first, then the file chooser is appended under the name
        // FileChooserPlugin.
        super.loadConfig(preferences, plugins);
        // 网页中选择图片（相册 / 拍照）
        plugins.add(new PluginEntry("FileChooserPlugin", new FileChooserPlugin()));
    }

    @Override
    protected ViewGroup buildWebContainer() {
        // findViewById returns null until the activity's content view containing hall_web_view has
        // been set.
        return (ViewGroup) findViewById(R.id.hall_web_view);
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        // Every load error is routed to displayError with empty texts and no close button. That
        // override has an empty body, so the page is left as it is.
        displayError("", "", "", false);
    }

    @Override
    public void displayError(String title, String btnText, String extra, boolean showClose) {

    }

    /**
     * Answers the WebView's file chooser requests through a dialog. The older single-Uri entry
     * point has an empty body.
     */
    private class FileChooserPlugin extends CrossFileChooser {
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                    String capture) {

        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         final ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that the callback will be answered later, so every
            // path below, including cancel and launch failure, ends in onReceiveValue.
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(
                    HallWebActivity.this);
            builderSingle.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // A dismissed dialog answers null, which lets the page open another chooser
                    // later.
                    valueCallback.onReceiveValue(null);
                }
            });
            builderSingle.setTitle(R.string.options);
            builderSingle.setItems(R.array.options,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Item 0 picks from the gallery and item 1 takes a photo; any other
                            // index leaves the callback unanswered.
                            if (which == 0) {
                                Intent choosePhotoIntent = new Intent(Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                try {
                                    FileChooserPlugin.this.activityInterface.startActivityForResult(new AbsPlugin() {
                                        @Override
                                        public void onActivityResult(int requestCode,
                                                                     int resultCode, Intent intent) {
                                            // parseResult yields null for a result that is not OK,
                                            // or else the Uris carried by the returned intent, so
                                            // a cancelled pick also reports null.
                                            Uri[] uris = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                                            valueCallback.onReceiveValue(uris);
                                        }
                                    }, choosePhotoIntent, 1);
                                } catch (Exception e) {
                                    // If the picker cannot be launched, the page still gets an
                                    // answer.
                                    valueCallback.onReceiveValue(null);
                                }
                            } else if (which == 1) {
                                Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                File pictureFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                                // The file is named after the current time in milliseconds, giving
                                // for example 1234567890123.jpg in the public Pictures folder.
                                File file = new File(pictureFolder, System.currentTimeMillis() + ".jpg");
                                photoPath = file.getAbsolutePath();
                                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
                                        file));
                                try {
                                    FileChooserPlugin.this.activityInterface.startActivityForResult(new AbsPlugin() {
                                        @Override
                                        public void onActivityResult(int requestCode,
                                                                     int resultCode, Intent intent) {
                                            // A cancelled or failed capture answers null.
                                            // Otherwise the camera's result intent is ignored, and
                                            // the Uri is rebuilt from photoPath.
                                            if (resultCode != Activity.RESULT_OK) {
                                                valueCallback.onReceiveValue(null);
                                                return;
                                            }
                                            File file = new File(photoPath);
                                            Uri uri = Uri.fromFile(file);
                                            valueCallback.onReceiveValue(new Uri[]{uri});
                                        }
                                    }, takePhotoIntent, 1);

                                } catch (Exception e) {
                                    valueCallback.onReceiveValue(null);
                                }
                            }
                        }
                    });
            builderSingle.show();

            return true;
        }
    }

    /**
     * Dispatches on the action name. It returns true for the three known actions and false for any
     * other, which marks the call as not handled.
     */
    private class BsdtPlugin extends AbsPlugin {

        private static final String HALL = "userInfo";
        private static final String APP = "appInfo";
        private static final String EXIT = "exit";

        @Override
        public boolean execute(String action, String rawArgs,
                               CallbackContext callbackContext) throws JSONException {
            boolean ret = true;
            if (APP.equals(action)) {
                Map<String, String> jsonMap = new HashMap<String, String>();
                jsonMap.put("loadtype", "2");
                jsonMap.put("color", "#ff7f29");
                Gson gson = new Gson();
                String jsonString = gson.toJson(jsonMap);
                PluginResult pluginResult = new PluginResult(Result.SUCCESS, jsonString);
                // Keeping the callback lets the page receive more results on the same callback id.
                pluginResult.setKeepCallback(true);
                callbackContext.sendPluginResult(pluginResult);
            } else if (HALL.equals(action)) {
                Map<String, String> jsonMap = new HashMap<String, String>();
                // Same payload as appInfo, plus the user type and userId read in onCreate.
                jsonMap.put("usertype", HallWebActivity.this.userType);
                jsonMap.put("userId", HallWebActivity.this.userId);
                jsonMap.put("loadtype", "2");
                jsonMap.put("color", "#ff7f29");
                Gson gson = new Gson();
                String jsonString = gson.toJson(jsonMap);
                PluginResult pluginResult = new PluginResult(Result.SUCCESS, jsonString);
                pluginResult.setKeepCallback(true);
                callbackContext.sendPluginResult(pluginResult);
            } else if (EXIT.equals(action)) {
                Log.d("dxw", "rawArgs: " + rawArgs);
                // Expects a JSON object with an exit member. {"exit":"true"} and {"exit":true}
                // both finish the activity, since getAsString renders a boolean as "true", while
                // {"exit":"false"} only returns true without closing.
                JsonObject jsonObject = (JsonObject) new JsonParser().parse(rawArgs);
                String checkUser = jsonObject.getAsJsonPrimitive(EXIT).getAsString();
                if ("true".equals(checkUser)) {
                    HallWebActivity.this.finish();
                }
            } else {
                ret = false;
            }
            return ret;
        }
    }

}
