package com.iflytek.cip.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.iflytek.cip.R;
import com.iflytek.cip.activity.CameraFilmActivity;
import com.iflytek.mobilex.hybrid.base.WebTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** A page adds a photo through the picture picker's camera tile and gets the whole selection back. */
@RunWith(RobolectricTestRunner.class)
public class ImagePluginTest {

    @Test
    public void cameraPhotoIsAddedToThePagesPictures() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WebTestActivity page = WebTestActivity.start(WebTestActivity.class);
        page.exec("CustomImagePlugin", "ClickCameraFilm", "onPick", "{\"params\":{\"url\":\"[\\\"/sdcard/a.jpg\\\"]\",\"size\":\"5\"}}");
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CameraFilmActivity.class.getName(), pick.intent.getComponent().getClassName());

        ActivityController<CameraFilmActivity> film = Robolectric.buildActivity(CameraFilmActivity.class, pick.intent).setup();
        GridView grid = (GridView) film.get().findViewById(R.id.gv_pictrue_stream);
        for (int i = 0; i < 200 && grid.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(film.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(film.get()).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertTrue(film.get().isFinishing());
        Intent result = shadowOf(film.get()).getResultIntent();
        film.pause().stop().destroy();

        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, result);
        String script = page.lastScript();
        assertTrue(script, script.startsWith("javascript:getPicture([\"/sdcard/a.jpg\",\"") && script.contains("/userHead.jpg\"]"));
    }
}
