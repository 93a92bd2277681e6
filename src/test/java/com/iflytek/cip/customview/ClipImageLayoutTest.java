package com.iflytek.cip.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.cip.R;
import com.iflytek.cip.activity.ClipImageActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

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

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    /** 短信验证码登录，账号存入本地，如登录后的应用 */
    private static void login(Activity activity, String phone) throws Exception {
        final SoapResult[] result = new SoapResult[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result[0] = (SoapResult) msg.obj;
            }
        };
        Map<String, String> sms = new HashMap<String, String>();
        sms.put("phone", phone);
        sms.put("type", "1");
        new VolleyUtil(activity, handler).init("d13e6e922bef44a884104d1352727f75", sms, 1, false, true, "");
        for (int i = 0; i < 500 && result[0] == null; i++) {
            idle();
        }
        Map<String, String> login = new HashMap<String, String>();
        login.put("loginInfo", "{\"phone\":\"" + phone + "\",\"code\":\"" + server.lastSmsCode(phone) + "\",\"type\":\"1\"}");
        result[0] = null;
        new VolleyUtil(activity, handler).init("6857af75ae484e4f967be0bbeb65d7be", login, 2, false, true, "");
        for (int i = 0; i < 500 && result[0] == null; i++) {
            idle();
        }
        JsonObject user = new JsonParser().parse(result[0].getData()).getAsJsonObject();
        CIPAccount account = new CIPAccount();
        account.setId(user.get("id").getAsString());
        account.setToken(user.get("token").getAsString());
        CIPApplication app = (CIPApplication) activity.getApplication();
        new CIPAccountDao(app).saveOrUpdateAccount(account);
        app.setString("userId", account.getId());
    }

    @Test
    public void pictureIsClippedToASquareAndUploaded() throws Exception {
        login(Robolectric.buildActivity(Activity.class).setup().get(), "13800000801");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.png");
        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(picture);
        wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipImageActivity.class)
                .putExtra("IMAGE_PATH", picture.getPath());
        Activity clipper = Robolectric.buildActivity(ClipImageActivity.class, intent).setup().get();
        idle();
        clipper.findViewById(R.id.cropImage_ok).performClick();
        for (int i = 0; i < 500 && !clipper.isFinishing(); i++) {
            idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(clipper).getResultCode());
        String saved = shadowOf(clipper).getResultIntent().getStringExtra("IMAGE_PATH");
        for (int i = 0; i < 100 && !new File(saved).exists(); i++) {
            idle();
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
