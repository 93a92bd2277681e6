package com.iflytek.cip.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.iflytek.cip.R;
import com.iflytek.cip.activity.ClipImageActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import server.MServer;

/** The avatar cropper: the picture is clipped to the square frame, uploaded, and handed back to MyInfo. */
@RunWith(RobolectricTestRunner.class)
public class ClipImageLayoutTest {

    private static MServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MServer.start(0);
        System.setProperty("cip.server", "http://127.0.0.1:" + server.getPort() + "/mserver");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void pictureIsClippedToASquareAndUploaded() throws Exception {
        SmsLogin.login(Robolectric.buildActivity(Activity.class).setup().get(), server, "13800000801");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.png");
        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(picture);
        wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipImageActivity.class)
                .putExtra("IMAGE_PATH", picture.getPath());
        Activity clipper = Robolectric.buildActivity(ClipImageActivity.class, intent).setup().get();
        SmsLogin.idle();
        clipper.findViewById(R.id.cropImage_ok).performClick();
        for (int i = 0; i < 500 && !clipper.isFinishing(); i++) {
            SmsLogin.idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(clipper).getResultCode());
        String saved = shadowOf(clipper).getResultIntent().getStringExtra("IMAGE_PATH");
        for (int i = 0; i < 100 && !new File(saved).exists(); i++) {
            SmsLogin.idle();
        }
        Bitmap avatar = BitmapFactory.decodeFile(saved);
        // 裁剪框：布局宽度减去左右各20dp
        int frame = clipper.findViewById(R.id.clipImageLayout).getWidth()
                - 2 * Math.round(20 * clipper.getResources().getDisplayMetrics().density);
        assertTrue(frame > 0);
        assertEquals(frame, avatar.getWidth());
        assertEquals(frame, avatar.getHeight());
    }
}
