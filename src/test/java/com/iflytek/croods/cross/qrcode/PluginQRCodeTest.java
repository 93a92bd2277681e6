package com.iflytek.croods.cross.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.iflytek.croods.qrcode.activity.ZbarActivity;
import com.iflytek.mobilex.hybrid.base.WebTestActivity;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PluginQRCodeTest {

    @Test
    public void pageGeneratesAQRCodeImage() throws Exception {
        WebTestActivity screen = WebTestActivity.start(WebTestActivity.class);

        screen.exec("QRCodePlugin", "generate", "onCode", "{\"content\":\"https://example.com/a?b=1\",\"size\":200}");
        String answer = screen.lastScript();
        assertTrue(answer, answer.startsWith("javascript:onCode({\"QRCodePath\":") && answer.endsWith(",10000,\"\",false);"));
        String json = answer.substring("javascript:onCode(".length(), answer.indexOf("},10000") + 1);
        assertTrue(new File(new JSONObject(json).getString("QRCodePath")).length() > 0);

        screen.exec("QRCodePlugin", "generate", "onCode", "{\"content\":\"abc\",\"size\":10}");
        assertEquals("javascript:onCode(null,70041,\"生成二维码图片失败\",false);", screen.lastScript());

        screen.exec("QRCodePlugin", "generate", "onCode", "{\"size\":200}");
        assertEquals("javascript:onCode(null,20004,\"缺少参数content\",false);", screen.lastScript());
    }

    @Test
    public void scanOpensTheScannerAndAnswersItsResult() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WebTestActivity screen = WebTestActivity.start(WebTestActivity.class);

        screen.exec("QRCodePlugin", "scanCode", "onScan", "{}");
        ShadowActivity.IntentForResult started = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ZbarActivity.class.getName(), started.intent.getComponent().getClassName());
        Shadows.shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("result", "CIP-123"));
        assertEquals("javascript:onScan({\"result\":\"CIP-123\"},10000,\"\",false);", screen.lastScript());

        screen.exec("QRCodePlugin", "scanCode", "onScan2", "{}");
        started = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        Shadows.shadowOf(screen).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:onScan2(null,10007,\"用户取消\",false);", screen.lastScript());
    }
}
