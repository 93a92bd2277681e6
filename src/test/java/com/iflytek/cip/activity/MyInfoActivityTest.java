/*
 * Drives MyInfoActivity against the WithServer test server after a real register and login through
 * the LoginActivityTest helpers, with each test using its own phone number. One test checks the
 * fetched nickname and certify label, and where taps on those rows lead. One signs out through the
 * dialog and checks for a String event on the shared MessageBus and the app's login state. One
 * walks the avatar flow: camera result, then ClipImageActivity, then back to the info screen, and
 * checks the stored photo path. The test object subscribes to the bus only during the logout test.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.MessageBus;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The personal-info screen of a logged-in user: the user's info, the avatar, the certify row and logging out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class MyInfoActivityTest extends WithServer {

    /**
     * Gathers every String event delivered while this test object is registered on the bus;
     * onEvent fills it.
     */
    private final List<String> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(String event) {
        posted.add(event);
    }

    /**
     * Registers the phone with a fixed password, logs in through a real LoginActivity, and only
     * then opens the info screen, so the screen starts as that user.
     */
    private static MyInfoActivity loggedIn(String phone) {
        LoginActivityTest.register(phone, "abc123");
        LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, "abc123");
        return Robolectric.buildActivity(MyInfoActivity.class).setup().get();
    }

    @Test
    public void uncertifiedUserSeesTheInfoFetchedEditsTheNickNameAndIsSentToCertify() {
        MyInfoActivity screen = loggedIn("13800000601");
        TextView nickName = (TextView) screen.findViewById(R.id.tv_person_info_nickname);
        // Polls up to 500 idle rounds, because an empty nickname means the server fetch has not
        // finished. The expected name "用户0601" ends with the last four digits of the phone used.
        for (int i = 0; i < 500 && nickName.getText().length() == 0; i++) {
            LoginActivityTest.idle();
        }
        assertEquals("用户0601", nickName.getText().toString());
        assertEquals("未认证", ((TextView) screen.findViewById(R.id.tv_person_info_certify)).getText().toString());

        screen.findViewById(R.id.person_info_nickname).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(NickNameActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("用户0601", edit.intent.getStringExtra("nickname"));

        screen.findViewById(R.id.person_info_certify).performClick();
        assertEquals(CertifyConfirmActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutUnbindsOnTheServerAndForgetsTheUser() throws Exception {
        MyInfoActivity screen = loggedIn("13800000602");
        MessageBus.getBusInstance().register(this);

        screen.findViewById(R.id.person_info_exitlogin).performClick();
        // exitLoginDialog is private, so reflection reads the popup the click created in order to
        // reach its OK button.
        Field f = MyInfoActivity.class.getDeclaredField("exitLoginDialog");
        f.setAccessible(true);
        View dialog = ((PopupWindow) f.get(screen)).getContentView();
        dialog.findViewById(R.id.dialog_btnOK).performClick();
        // Sign-out goes through the server, so the test idles until the screen finishes or 500
        // rounds pass. The assertions below fail if it never finished.
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            LoginActivityTest.idle();
        }
        // Unregisters from the process-wide bus before asserting, so a failed assertion cannot
        // leave this object subscribed for later tests.
        MessageBus.getBusInstance().unregister(this);

        assertTrue(screen.isFinishing());
        assertTrue(posted.contains("exit_login"));
        assertFalse(((CIPApplication) RuntimeEnvironment.getApplication()).isLogin());
    }

    @Test
    public void photoTakenForTheAvatarIsClippedUploadedAndKept() throws Exception {
        // External storage is marked mounted before the screen opens and the photo flow runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyInfoActivity screen = loggedIn("13800000603");
        screen.findViewById(R.id.person_info_head).performClick();
        Field f = MyInfoActivity.class.getDeclaredField("selectPhotoPopupWindow");
        f.setAccessible(true);
        ((PopupWindow) f.get(screen)).getContentView().findViewById(R.id.take_photo).performClick();

        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No camera runs here, so the test writes a real 120x120 JPEG to the output Uri the screen
        // asked for, standing in for the camera.
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        // RESULT_OK arrives with a null data intent, as from a camera that wrote to EXTRA_OUTPUT.
        // The screen should then start the clip screen with that file's path.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult clip = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(out.getPath(), clip.intent.getStringExtra("IMAGE_PATH"));

        ClipImageActivity clipper = Robolectric.buildActivity(ClipImageActivity.class, clip.intent).setup().get();
        clipper.findViewById(R.id.cropImage_ok).performClick();
        for (int i = 0; i < 500 && !clipper.isFinishing(); i++) {
            LoginActivityTest.idle();
        }
        // Returns the clip screen's own result code and intent to MyInfoActivity, as the system
        // would when ClipImageActivity finishes.
        shadowOf(screen).receiveResult(clip.intent, shadowOf(clipper).getResultCode(), shadowOf(clipper).getResultIntent());

        CIPApplication app = (CIPApplication) RuntimeEnvironment.getApplication();
        CIPAccount account = new CIPAccountDao(app).getAccountByUserId(app.getString("userId"));
        // Only the file name is checked: it must end with the current userId plus ".jpg". The
        // assertion message shows the actual URL if it fails.
        assertTrue(account.getPhotoUrl(), account.getPhotoUrl().endsWith(app.getString("userId") + ".jpg"));
    }
}
