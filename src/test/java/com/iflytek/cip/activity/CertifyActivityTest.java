/*
 * Logs a new user in, then runs the two certification screens. The confirm screen takes the name
 * and ID number and starts the upload screen for a result; the upload screen takes three photos
 * and submits them. The camera is replaced by writing a small JPEG to the output Uri the screen
 * passed, then returning RESULT_OK. Afterwards the local account row must show status "0" and the
 * entered name.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

/** Real-name certification: name and ID number, three photos from the camera, submitted to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class CertifyActivityTest extends WithServer {

    /** Taps a photo tile, lets the camera write a picture, and confirms it. */
    private static void takePhoto(CertifyActivity screen, int tile) throws Exception {
        // Each photo tile starts the camera for a result, and the intent carries the output
        // location in EXTRA_OUTPUT.
        screen.findViewById(tile).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The Uri's path is used directly as a file path, so this expects the screen to have
        // passed a file Uri.
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The confirm tap must come after the result, since the picture has to be on disk before
        // it is accepted.
        screen.findViewById(R.id.sure).performClick();
    }

    /** Types the name and ID number, takes the three photos and submits them; hands the result to the confirm screen. */
    static CertifyActivity certify(CertifyConfirmActivity confirm, String name, String sfzh) throws Exception {
        // External storage is reported as mounted before the upload screen is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((EditText) confirm.findViewById(R.id.certify_name)).setText(name);
        ((EditText) confirm.findViewById(R.id.certify_sfzh)).setText(sfzh);
        confirm.findViewById(R.id.certify_next).performClick();
        ShadowActivity.IntentForResult upload = shadowOf(confirm).getNextStartedActivityForResult();

        CertifyActivity screen = Robolectric.buildActivity(CertifyActivity.class, upload.intent).setup().get();
        takePhoto(screen, R.id.certify_photo01);
        takePhoto(screen, R.id.certify_photo02);
        takePhoto(screen, R.id.certify_photo03);
        screen.findViewById(R.id.certify_sure).performClick();
        // Finishing is the sign that the submission has been answered; the loop allows at most 500
        // idle rounds.
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            LoginActivityTest.idle();
        }
        // The confirm screen receives the upload screen's result code and sets its own result from
        // it, which the test checks afterwards.
        shadowOf(confirm).receiveResult(upload.intent, shadowOf(screen).getResultCode(), null);
        return screen;
    }

    @Test
    public void photosAndIdAreSubmittedAndTheUserIsUnderReview() throws Exception {
        LoginActivityTest.register("13800000701", "abc123");
        LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000701", "abc123");

        CertifyConfirmActivity confirm = Robolectric.buildActivity(CertifyConfirmActivity.class).setup().get();
        CertifyActivity screen = certify(confirm, "张三", "11010119900307001X");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

        CIPApplication app = (CIPApplication) RuntimeEnvironment.getApplication();
        // The user id was stored in the application by the login above, and the account row is
        // looked up by it.
        CIPAccount account = new CIPAccountDao(app).getAccountByUserId(app.getString("userId"));
        assertEquals("0", account.getAUTH_STATUS());
        assertEquals("张三", account.getName());
    }
}
