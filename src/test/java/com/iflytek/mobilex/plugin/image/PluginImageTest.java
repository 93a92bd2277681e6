/*
 * Checks ImagePlugin's choose and takePhoto actions without opening the picker or camera screens.
 * The test answers each activity the plugin starts with its own result, then reads the callback
 * script the page gets. Choose results are handled off the main thread, so the test polls the main
 * looper for up to 10 seconds. The takePhoto test shows the camera intent is started after the
 * permission request comes back granted.
 */
package com.iflytek.mobilex.plugin.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;

import com.iflytek.mobilex.hybrid.base.WebTestActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PluginImageTest {

    @Test
    public void pageChoosesPicturesAndGetsTheirFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebTestActivity screen = WebTestActivity.start(WebTestActivity.class);
        File picture = new File(app.getFilesDir(), "a.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        // The 1234 bytes written here are what fileSize must report.
        out.write(new byte[1234]);
        out.close();

        screen.exec("ImagePlugin", "choose", "onChoose", "{\"count\":2}");
        ShadowActivity.IntentForResult started = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), started.intent.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(picture.getAbsolutePath());
        // The grid screen is never built. This result carries what the plugin reads from it: one
        // chosen path and the original flag.
        Shadows.shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("extra_result_items", chosen).putExtra("isOrigin", true));

        // Polls on wall time, up to 10 s, because the answer is posted from another thread and
        // needs main-looper idles to land.
        long end = System.currentTimeMillis() + 10000;
        String answer;
        do {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            answer = screen.lastScript();
        } while (!answer.startsWith("javascript:onChoose") && System.currentTimeMillis() < end);
        assertTrue(answer, answer.startsWith("javascript:onChoose([") && answer.endsWith("],10000,\"\",false);"));
        // Cuts out the data argument: from after "javascript:onChoose(" up to and including the ]
        // before ,10000. For example, javascript:onChoose([{...}],10000,"",false); yields [{...}].
        JSONArray files = new JSONArray(answer.substring("javascript:onChoose(".length(), answer.indexOf("],10000") + 1));
        assertEquals(picture.getAbsolutePath(), files.getJSONObject(0).getString("filePath"));
        assertEquals(1234, files.getJSONObject(0).getLong("fileSize"));

        screen.exec("ImagePlugin", "choose", "onCancel", "{}");
        started = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        // A cancelled result with no data answers 10007 at once, so no polling is needed.
        Shadows.shadowOf(screen).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:onCancel(null,10007,\"用户取消\",false);", screen.lastScript());
    }

    @Test
    public void takePhotoOpensTheCameraOnceStorageIsAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the camera is granted, so the plugin still has to ask for storage.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        WebTestActivity screen = WebTestActivity.start(WebTestActivity.class);

        screen.exec("ImagePlugin", "takePhoto", "onPhoto", "{}");
        // Robolectric records the permission request as an activity started for result, with the
        // asked names in EXTRA_REQUEST_PERMISSIONS_NAMES.
        Intent asked = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Storage is granted on the app too, so any later permission check by the plugin also
        // passes.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the user allows storage; the camera was allowed already: every asked right comes back granted (0)
        Shadows.shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
        Intent opened = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, opened.getAction());
    }
}
