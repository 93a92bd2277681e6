/*
 * Runs ImagePlugin's choose and preview actions against the image picker's own screens. setUp
 * writes two real JPEG files, registers a media-store provider that lists them, grants storage
 * permission and starts the web screen. The choose test builds ImageGridActivity from the intent
 * the plugin started, picks in it, and replays its result to the screen. The plugin answers from a
 * worker thread, so waitForAnswer idles the main looper until the callback script appears.
 */
package com.iflytek.mobilex.plugin.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.mobilex.hybrid.base.WebTestActivity;
import com.lzy.imagepicker.ui.ImageBrowseActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PluginImagePickerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * This is static because Robolectric creates the provider itself, and the provider must read
     * the paths the current test wrote.
     */
    public static String[] sImages;
    private WebTestActivity screen;

    /** The device's media store: the pictures on the phone, newest first. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the DATA column is given, one row per path in sImages order; the uri,
            // projection, selection and sort order are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String image : sImages) {
                cursor.addRow(new Object[]{image});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Paths are filled before the provider is registered, because query reads sImages on every
        // call.
        sImages = new String[]{picture("a.jpg"), picture("b.jpg")};
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen = WebTestActivity.start(WebTestActivity.class);
    }

    private String picture(String name) throws Exception {
        File file = folder.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        // A real 40x30 JPEG at quality 90, so the picker can decode the files as images.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }

    @Test
    public void chooseReturnsThePickedOriginalToThePage() throws Exception {
        screen.exec("ImagePlugin", "choose", "onChoose", "{\"count\":1}");
        // peek leaves the intent queued. The same intent is used below both to build the grid and
        // to match the result.
        Intent pick = Shadows.shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());

        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, pick).setup().get();
        GridView images = (GridView) grid.findViewById(R.id.gridview);
        // Two cells, one for each row the provider returned.
        assertEquals(2, images.getCount());
        images.performItemClick(null, 1, 1);
        images.performItemClick(null, 0, 0);
        // With count 1, clicking b and then a refuses the second pick with a toast about the
        // one-picture limit, so only b stays selected.
        assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
        grid.findViewById(R.id.cb_origin).performClick();
        grid.findViewById(R.id.btn_ok).performClick();

        // The grid's own result code and intent are replayed to the web screen, as the system
        // would deliver them.
        Shadows.shadowOf(screen).receiveResult(pick, Shadows.shadowOf(grid).getResultCode(),
                Shadows.shadowOf(grid).getResultIntent());
        String answer = waitForAnswer("javascript:onChoose(");
        assertTrue(answer, answer.startsWith("javascript:onChoose([{"));
        // The JSON answer escapes slashes as \/, so the expected path is escaped the same way
        // before the search.
        assertTrue(answer, answer.contains(sImages[1].replace("/", "\\/")));
        assertTrue(answer, !answer.contains(sImages[0].replace("/", "\\/")));
        assertTrue(answer, answer.endsWith(",10000,\"\",false);"));
    }

    @Test
    public void previewShowsTheImagesFromTheGivenIndex() {
        String args = "{\"paths\":[\"" + sImages[0] + "\",\"" + sImages[1] + "\"],\"index\":1}";
        screen.exec("ImagePlugin", "preview", "onPreview", args);
        assertEquals("javascript:onPreview(null,10000,\"\",false);", screen.lastScript());

        Intent show = Shadows.shadowOf(screen).getNextStartedActivity();
        ImageBrowseActivity browse = Robolectric.buildActivity(ImageBrowseActivity.class, show).setup().get();
        assertEquals(1, ((ViewPager) browse.findViewById(R.id.viewpager)).getCurrentItem());
        // Index 1 opens the second image, and the label reads index + 1 over the count, 2/2.
        assertEquals("2/2", ((TextView) browse.findViewById(R.id.tv_des)).getText().toString());

        screen.exec("ImagePlugin", "preview", "onPreview", "{\"index\":2}");
        // With no paths and an index of 2, the call answers 20003.
        assertTrue(screen.lastScript(), screen.lastScript().startsWith("javascript:onPreview(null,20003,"));
    }

    /** The picked images are handled on the plugin's worker thread; its answer reaches the page on the main thread. */
    private String waitForAnswer(String prefix) throws InterruptedException {
        // Runs at most 100 rounds with 50 ms sleeps, about 5 s, to give the worker time to post.
        // It returns the last script regardless, so the caller's assertion shows it.
        for (int i = 0; i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            String script = screen.lastScript();
            if (script != null && script.startsWith(prefix)) {
                return script;
            }
            Thread.sleep(50);
        }
        return screen.lastScript();
    }
}
