/*
 * Checks that the picture preview pages through only the picture files of the folder holding the
 * tapped picture, and that it starts on that picture. The preview is opened with a position and
 * the tapped file's path as extras. The folder is built in the app's cache directory with three
 * pictures and one text file, so the expected count and page follow from what is created here.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.iflytek.cip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Tapping a picture of the picker pages through the pictures of its folder, starting at the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    @Test
    public void folderPicturesArePagedFromTheTappedOne() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        folder.mkdirs();
        for (String name : new String[]{"1.jpg", "2.png", "3.jpg", "notes.txt"}) {
            new File(folder, name).createNewFile();
        }

        Intent intent = new Intent().putExtra("position", 2).putExtra("imageurl", new File(folder, "2.png").getAbsolutePath());
        PreviewActivity screen = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();

        // Three pictures are counted and the text file is not. The position label reads 2, while
        // the pager's index, counted from zero, reads 1.
        assertEquals("3", ((TextView) screen.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_position)).getText().toString());
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.vp_imageView)).getCurrentItem());
    }
}
