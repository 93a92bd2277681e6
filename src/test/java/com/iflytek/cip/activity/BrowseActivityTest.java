/*
 * Opens the picture picker with two already chosen paths and a limit of 5, previews them, unchecks
 * one in the preview, and confirms. The picker's count changes while the preview is still open,
 * which shows that the two screens share one selection. The picker then finishes with only the
 * remaining path under selectedImage.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.cip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Previewing the picked pictures: one is deselected, and 完成 hands back the rest through the picker. */
@RunWith(RobolectricTestRunner.class)
public class BrowseActivityTest {

    @Test
    public void deselectedPictureLeavesTheSelection() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ArrayList<String> picked = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
        Intent intent = new Intent().putStringArrayListExtra("addimagelist", picked).putExtra("size", 5);
        CameraFilmActivity film = Robolectric.buildActivity(CameraFilmActivity.class, intent).setup().get();
        GridView grid = (GridView) film.findViewById(R.id.gv_pictrue_stream);
        // The grid's adapter is set later than setup, so this polls up to 200 times with a 10 ms
        // sleep.
        for (int i = 0; i < 200 && grid.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        film.findViewById(R.id.ll_preview).performClick();
        ShadowActivity.IntentForResult browse = shadowOf(film).getNextStartedActivityForResult();
        BrowseActivity screen = Robolectric.buildActivity(BrowseActivity.class, browse.intent).setup().get();
        // Unchecks the picture the preview opens on, a.jpg, so the picker's count drops from 2 to
        // 1 and b.jpg remains.
        screen.findViewById(R.id.iv_choice_artwork).performClick();
        assertEquals("1", ((TextView) film.findViewById(R.id.tv_image_choice_count)).getText().toString());
        screen.findViewById(R.id.tv_image_choice_count_another).performClick();
        // The preview's result code is handed to the picker, which answers by finishing with its
        // own result, checked below.
        shadowOf(film).receiveResult(browse.intent, shadowOf(screen).getResultCode(), null);

        assertEquals(Activity.RESULT_OK, shadowOf(film).getResultCode());
        assertEquals(Arrays.asList("/sdcard/b.jpg"), shadowOf(film).getResultIntent().getStringArrayListExtra("selectedImage"));
    }
}
