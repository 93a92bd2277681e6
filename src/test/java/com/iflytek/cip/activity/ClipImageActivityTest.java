/*
 * Logs a new user in, writes a 200 by 200 JPEG into the cache directory, and opens the clip screen
 * on it. Confirming the clip uploads the avatar, and the screen finishes with RESULT_OK and the
 * path of a saved copy in IMAGE_PATH. That file can still be empty when the screen finishes, so
 * the test polls until it has content.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The avatar is clipped from the chosen picture, uploaded, and its local copy handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class ClipImageActivityTest extends WithServer {

    @Test
    public void clippedAvatarIsUploadedAndSavedLocally() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LoginActivityTest.register("13800000801", "abc123");
        LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000801", "abc123");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        Intent intent = new Intent().putExtra("IMAGE_PATH", picture.getAbsolutePath());
        ClipImageActivity screen = Robolectric.buildActivity(ClipImageActivity.class, intent).setup().get();
        screen.findViewById(R.id.cropImage_ok).performClick();
        // Finishing marks the end of the upload; at most 500 idle rounds are allowed.
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            LoginActivityTest.idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String saved = shadowOf(screen).getResultIntent().getStringExtra("IMAGE_PATH");
        // File.length is 0 for a missing file as well as an empty one, so this loop covers both a
        // file not yet created and one not yet written.
        for (int i = 0; i < 100 && new File(saved).length() == 0; i++) {
            LoginActivityTest.idle(); // 上传与本地保存在同一个工作线程上先后进行
        }
        // The path is the failure message, and the saved copy must be named cutUserHead.jpg and
        // hold data.
        assertTrue(saved, saved.endsWith("cutUserHead.jpg") && new File(saved).length() > 0);
    }
}
