/*
 * Drives the feedback screen the way its page script does. A form holding a title, the question
 * text and a JSON list of photo paths is passed to the WriteFeedbackPlugin SubmitForm action
 * through the web view's CrossBridge JavaScript interface. The test then idles the main looper
 * until a toast appears. One test writes a real JPEG into the cache directory and expects the
 * success toast. The other names a file that was never written and expects the server's empty-file
 * message, with the progress dialog dismissed.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.croods.cross.core.controller.IFlyWebViewImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Feedback with a photo: the photo is uploaded first, then the feedback with its id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class HelpFeedbackActivityTest extends WithServer {

    @Test
    public void feedbackWithAPhotoIsSent() throws Exception {
        // setup() takes the screen through create, start and resume, so its web view and bridge
        // exist before the form is sent.
        HelpFeedbackActivity screen = Robolectric.buildActivity(HelpFeedbackActivity.class, new Intent()).setup().get();
        File photo = new File(screen.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40×30 ARGB bitmap compressed as JPEG at quality 90 gives a small, non-empty photo;
            // try-with-resources closes the stream before the upload reads the file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // 页面脚本：Cross.exec("WriteFeedbackPlugin", "SubmitForm", {表单, url: 图片路径 JSON})
        Map<String, String> form = new HashMap<>();
        form.put("title", "使用问题");
        form.put("questionContent", "页面打不开");
        // The url field is itself a JSON string, such as ["/…/cache/photo.jpg"], so it is
        // serialized once here and again when the form is wrapped under params.
        form.put("url", new Gson().toJson(Collections.singletonList(photo.getAbsolutePath())));
        ((IFlyWebViewImpl.CrossBridge) shadowOf((WebView) screen.findViewById(100)).getJavascriptInterface("CrossBridge"))
                .exec("WriteFeedbackPlugin", "SubmitForm", "onSubmit", new Gson().toJson(Collections.singletonMap("params", form)));
        // Waits up to 500 rounds of idle, each sleeping 20 ms, which is about ten seconds for the
        // upload and the feedback call. The loop stops at the first toast, so the assertion reads
        // whichever toast came first.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            LoginActivityTest.idle();
        }

        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rejectedPhotoUploadClosesTheProgressDialog() {
        HelpFeedbackActivity screen = Robolectric.buildActivity(HelpFeedbackActivity.class, new Intent()).setup().get();
        // 页面提交的图片已被删除，服务端拒收空图片
        Map<String, String> form = new HashMap<>();
        form.put("title", "使用问题");
        form.put("questionContent", "页面打不开");
        // gone.jpg is only named and never created, so the path points at no file.
        form.put("url", new Gson().toJson(Collections.singletonList(new File(screen.getCacheDir(), "gone.jpg").getAbsolutePath())));
        ((IFlyWebViewImpl.CrossBridge) shadowOf((WebView) screen.findViewById(100)).getJavascriptInterface("CrossBridge"))
                .exec("WriteFeedbackPlugin", "SubmitForm", "onSubmit", new Gson().toJson(Collections.singletonMap("params", form)));
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            LoginActivityTest.idle();
        }

        assertEquals("文件为空", ShadowToast.getTextOfLatestToast());
        // The progress dialog opened for the upload must be closed even though the upload was
        // refused.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
