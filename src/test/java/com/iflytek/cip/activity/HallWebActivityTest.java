/*
 * Tests HallWebActivity, the web hall shown to a logged-in user. Each test first registers and
 * logs in a new phone, then builds the activity and takes its web view as the first child of
 * hall_web_view. One test checks that the login URL carries the user's id and an encoded redirect,
 * and that the BsdtPlugin exit action finishes the screen. The other two drive the page's file
 * input through the chrome client. Choosing the camera starts an image-capture intent, and its
 * result decides whether the callback gets the capture URI or null.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.croods.cross.core.controller.IFlyWebViewImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The online service hall opens for the logged-in user; its page can close it and pick pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class HallWebActivityTest extends WithServer {

    @Test
    public void hallOpensForTheUserAndItsPageClosesIt() {
        LoginActivityTest.register("13800001201", "abc123");
        LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800001201", "abc123");
        // The userId stored by the login is read afterwards to build the expected URL.
        String userId = ((CIPApplication) RuntimeEnvironment.getApplication()).getString("userId");

        HallWebActivity hall = Robolectric.buildActivity(HallWebActivity.class).setup().get();
        WebView web = (WebView) ((ViewGroup) hall.findViewById(R.id.hall_web_view)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The redirect target is URL-encoded inside the query, so its ? and = appear as %3F and
        // %3D.
        assertTrue(url, url.contains("appLogin.do?userId=" + userId + "&userType=0&redirectUrl=ywt-hall%3Fmode%3Dapp"));

        ((IFlyWebViewImpl.CrossBridge) shadowOf(web).getJavascriptInterface("CrossBridge"))
                .exec("BsdtPlugin", "exit", "onExit", "{\"exit\":\"true\"}");
        assertTrue(hall.isFinishing());
    }

    @Test
    public void pageFileInputGetsThePhotoTaken() {
        LoginActivityTest.register("13800001202", "abc123");
        LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800001202", "abc123");
        HallWebActivity hall = Robolectric.buildActivity(HallWebActivity.class).setup().get();
        WebView web = (WebView) ((ViewGroup) hall.findViewById(R.id.hall_web_view)).getChildAt(0);
        // An anonymous callback can only assign into effectively final locals, so a one-slot array
        // holds the chosen URIs.
        final Uri[][] chosen = new Uri[1][];

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, null);
        // onShowFileChooser answers with a list dialog of picture sources, which is the latest
        // dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(1); // 拍照
        ShadowActivity.IntentForResult camera = shadowOf(hall).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // No data Intent comes back, so the page can only receive the EXTRA_OUTPUT URI that the
        // activity put on the capture intent itself.
        shadowOf(hall).receiveResult(camera.intent, Activity.RESULT_OK, null);

        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), chosen[0][0]);
    }

    @Test
    public void pageFileInputGetsNothingWhenTheCameraIsCancelled() {
        LoginActivityTest.register("13800001203", "abc123");
        LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800001203", "abc123");
        HallWebActivity hall = Robolectric.buildActivity(HallWebActivity.class).setup().get();
        WebView web = (WebView) ((ViewGroup) hall.findViewById(R.id.hall_web_view)).getChildAt(0);
        // A list records every call, not just the last value, so the test can require that the
        // callback ran exactly once.
        final List<Uri[]> chosen = new ArrayList<>();

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen.add(value);
            }
        }, null);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // 拍照
        ShadowActivity.IntentForResult camera = shadowOf(hall).getNextStartedActivityForResult();
        shadowOf(hall).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);

        assertEquals(1, chosen.size());
        // On cancel the callback still runs once with null. A WebView file chooser that never gets
        // an answer cannot be opened again.
        assertNull(chosen.get(0));
    }
}
