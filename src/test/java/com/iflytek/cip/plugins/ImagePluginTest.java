/*
 * Both tests start from a test web page calling CustomImagePlugin.ClickCameraFilm, take the
 * CameraFilmActivity intent it starts for a result, and run that activity themselves. The first
 * test follows the camera tile to an image-capture intent and returns a result to the film. It
 * then returns the film's result to the page and checks that the getPicture script keeps the
 * preselected path and adds a userHead.jpg path. The second test serves one real JPEG through a
 * MediaStore provider and waits for the grid to show its decoded thumbnail. Both poll the main
 * looper in bounded loops, because the grid's adapter and thumbnails are set asynchronously.
 */
package com.iflytek.cip.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import com.iflytek.cip.R;
import com.iflytek.cip.activity.CameraFilmActivity;
import com.iflytek.mobilex.hybrid.base.WebTestActivity;
import com.iflytek.mobilex.plugin.image.PluginImagePickerTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** A page adds a photo through the picture picker's camera tile and gets the whole selection back. */
@RunWith(RobolectricTestRunner.class)
public class ImagePluginTest {

    /**
     * Holds the DCIM folder and the JPEG written by the second test; JUnit deletes it after each
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cameraPhotoIsAddedToThePagesPictures() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WebTestActivity page = WebTestActivity.start(WebTestActivity.class);
        // params.url is a JSON array encoded as a string that holds one preselected picture,
        // /sdcard/a.jpg, and size is also a string. The final script must begin with that path.
        page.exec("CustomImagePlugin", "ClickCameraFilm", "onPick", "{\"params\":{\"url\":\"[\\\"/sdcard/a.jpg\\\"]\",\"size\":\"5\"}}");
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CameraFilmActivity.class.getName(), pick.intent.getComponent().getClassName());

        ActivityController<CameraFilmActivity> film = Robolectric.buildActivity(CameraFilmActivity.class, pick.intent).setup();
        GridView grid = (GridView) film.get().findViewById(R.id.gv_pictrue_stream);
        // Waits up to 200 rounds of about 10 ms for the grid's adapter. Each round drains the main
        // looper so that posted work can set the adapter.
        for (int i = 0; i < 200 && grid.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Item 0 is the camera tile. It is reached through a view built directly from the adapter,
        // since the grid itself is not laid out.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(film.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Answers the film's pending capture request with RESULT_OK and an empty intent. The film
        // must then finish on its own and leave a result intent.
        shadowOf(film.get()).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertTrue(film.get().isFinishing());
        Intent result = shadowOf(film.get()).getResultIntent();
        // Runs the film through the rest of its lifecycle after its result has been taken.
        film.pause().stop().destroy();

        // Hands the film's result to the page as the answer to its original pick request.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, result);
        String script = page.lastScript();
        // The list keeps /sdcard/a.jpg first and adds a path ending in /userHead.jpg.
        assertTrue(script, script.startsWith("javascript:getPicture([\"/sdcard/a.jpg\",\"") && script.contains("/userHead.jpg\"]"));
    }

    /** The film shows the phone's pictures as thumbnails that ImageLoader decodes on its worker threads (real decoding). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void filmShowsThumbnailsOfThePhonesPictures() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = new File(folder.newFolder("DCIM"), "a.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        // A 40x30 ARGB bitmap is written as JPEG at quality 90, giving a real file whose width the
        // thumbnail check compares.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Robolectric's native runtime sets up its JNI class table on the first decode; on the film's worker threads that
        // setup can fail ("JniConstants: Class not found: java/nio/ShortBuffer") and abort or hang the JVM: decode here first
        BitmapFactory.decodeFile(picture.getPath());
        // The path goes to the provider registered below under MediaStore.AUTHORITY through its
        // static sImages field, as the phone's only picture.
        PluginImagePickerTest.sImages = new String[]{picture.getAbsolutePath()};
        Robolectric.setupContentProvider(PluginImagePickerTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        WebTestActivity page = WebTestActivity.start(WebTestActivity.class);
        // Passes empty params, with no url and no size.
        page.exec("CustomImagePlugin", "ClickCameraFilm", "onPick", "{\"params\":{}}");

        CameraFilmActivity film = Robolectric.buildActivity(CameraFilmActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        GridView grid = (GridView) film.findViewById(R.id.gv_pictrue_stream);
        for (int i = 0; i < 200 && grid.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Position 1 is the first picture, after the camera tile at position 0.
        ImageView thumbnail = (ImageView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.id_item_image);
        // Waits, for about 2 s at most, until the asynchronous load replaces the item's drawable
        // with a BitmapDrawable.
        for (int i = 0; i < 200 && !(thumbnail.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
        // The bitmap's width equals the 40 px of the JPEG written above.
        assertEquals(40, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
    }
}
