/*
 * Exercises the QR-code plugin from a test web page. generate writes an image file and answers
 * with its path, and it fails for a size of 10 and for missing content. scanCode starts the
 * scanner activity for a result. The scan test first generates a real code, then points the
 * scanner at that picture through the croods.qrcode.picture system property. The scan helper plays
 * both sides of startActivityForResult: it builds the scanner from the captured intent and feeds
 * the scanner's result back to the page.
 */
package com.iflytek.croods.cross.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.iflytek.croods.qrcode.activity.ZbarActivity;
import com.iflytek.mobilex.hybrid.base.WebTestActivity;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginQRCodeTest {

    @Test
    public void pageGeneratesAQRCodeImage() throws Exception {
        WebTestActivity screen = WebTestActivity.start(WebTestActivity.class);

        screen.exec("QRCodePlugin", "generate", "onCode", "{\"content\":\"https://example.com/a?b=1\",\"size\":200}");
        String answer = screen.lastScript();
        assertTrue(answer, answer.startsWith("javascript:onCode({\"QRCodePath\":") && answer.endsWith(",10000,\"\",false);"));
        // The substring ends at the closing brace before the first "},10000", so the path must not
        // contain that text.
        String json = answer.substring("javascript:onCode(".length(), answer.indexOf("},10000") + 1);
        assertTrue(new File(new JSONObject(json).getString("QRCodePath")).length() > 0);

        screen.exec("QRCodePlugin", "generate", "onCode", "{\"content\":\"abc\",\"size\":10}");
        // A size of 10 is expected to give 70041 instead of an image.
        assertEquals("javascript:onCode(null,70041,\"生成二维码图片失败\",false);", screen.lastScript());

        screen.exec("QRCodePlugin", "generate", "onCode", "{\"size\":200}");
        // A missing content is answered with 20004 and a message naming the parameter.
        assertEquals("javascript:onCode(null,20004,\"缺少参数content\",false);", screen.lastScript());
    }

    @Test
    public void scanReadsTheCodeThePictureHolds() throws Exception {
        // Camera permission is granted so that the plugin goes on to start the scanner.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WebTestActivity screen = WebTestActivity.start(WebTestActivity.class);
        // Non-ASCII content checks that the text survives the generate-then-scan round trip.
        screen.exec("QRCodePlugin", "generate", "onCode", "{\"content\":\"CIP-123 城市服务\",\"size\":200}");
        String answer = screen.lastScript();
        String path = new JSONObject(answer.substring("javascript:onCode(".length(), answer.indexOf("},10000") + 1)).getString("QRCodePath");

        try {
            // Set before scan runs so the scanner built inside it sees the picture path.
            System.setProperty("croods.qrcode.picture", path);
            assertEquals("javascript:onScan({\"result\":\"CIP-123 城市服务\"},10000,\"\",false);", scan(screen, "onScan"));
            // Points at a file that does not exist, so the scanner reports 70040.
            System.setProperty("croods.qrcode.picture", path + ".none");
            assertEquals("javascript:onScan2(null,70040,\"无效的二维码\",false);", scan(screen, "onScan2"));
        } finally {
            // Cleared in finally so a failed assertion does not leave the property set for later
            // tests in the same JVM.
            System.clearProperty("croods.qrcode.picture");
        }
        // With no picture the scanner reads nothing, the helper backs out and the page gets the
        // cancel answer 10007.
        assertEquals("javascript:onScan3(null,10007,\"用户取消\",false);", scan(screen, "onScan3"));
    }

    /** The page's scanCode: the scanner opens from the plugin's intent (the user leaves it at once when it reads nothing). */
    private static String scan(WebTestActivity screen, String callback) {
        screen.exec("QRCodePlugin", "scanCode", callback, "{}");
        // Captures the intent the plugin passed to startActivityForResult; nothing is actually
        // launched.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ZbarActivity.class.getName(), started.intent.getComponent().getClassName());
        // setup() drives the scanner up to resumed; a scanner that decoded its picture has
        // finished by then.
        ZbarActivity scanner = Robolectric.buildActivity(ZbarActivity.class, started.intent).setup().get();
        if (!scanner.isFinishing()) {
            // Stands in for the user leaving a scanner that found nothing, which sets the cancel
            // result.
            scanner.onBackPressed();
        }
        // Delivers the scanner's result code and data to the page activity, where the plugin
        // answers the callback.
        Shadows.shadowOf(screen).receiveResult(started.intent, Shadows.shadowOf(scanner).getResultCode(),
                Shadows.shadowOf(scanner).getResultIntent());
        return screen.lastScript();
    }
}
