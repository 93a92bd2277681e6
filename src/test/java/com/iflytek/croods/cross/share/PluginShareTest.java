/*
 * Checks that the share plugin answers the page with an error on the same callback when sharing or
 * third-party login cannot complete in the test environment, and that an unknown platform number
 * is refused at once.
 */
package com.iflytek.croods.cross.share;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.iflytek.mobilex.hybrid.base.WebTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PluginShareTest {

    @Test
    public void shareAndLoginAnswerThePageWhenThePlatformFails() {
        WebTestActivity screen = WebTestActivity.start(WebTestActivity.class);

        screen.exec("SharePlugin", "shareContent", "onShare",
                "{\"platform\":4,\"shareParams\":{\"shareTitle\":\"办事指南\",\"shareType\":4,\"shareUrl\":\"https://example.com\"}}");
        // The share failure is queued on the main looper, so it is idled before the answer is
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onShare(null,70022,\"分享到Wechat平台失败\",false);", screen.lastScript());

        screen.exec("SharePlugin", "shareContent", "onShare", "{\"platform\":99,\"shareParams\":{}}");
        // Platform 99 is rejected synchronously with 50005, with no idle needed.
        assertEquals("javascript:onShare(null,50005,\"分享平台不存在\",false);", screen.lastScript());

        screen.exec("SharePlugin", "thirdpartyLogin", "onLogin", "{\"platform\":0}");
        // The login failure is also queued, so the looper is idled again.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onLogin(null,70049,\"QQ平台登录失败\",false);", screen.lastScript());
    }
}
