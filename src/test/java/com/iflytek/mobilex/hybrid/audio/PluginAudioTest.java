package com.iflytek.mobilex.hybrid.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.iflytek.mobilex.hybrid.base.WebTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PluginAudioTest {

    @Test
    public void pageRecordsAndGetsTheFile() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WebTestActivity screen = WebTestActivity.start(WebTestActivity.class);

        screen.exec("AudioPlugin", "startRecord", "onStart", "{}");
        assertEquals("javascript:onStart(null,10000,\"\",false);", screen.lastScript());

        screen.exec("AudioPlugin", "startRecord", "onStart", "{}");
        assertEquals("javascript:onStart(null,70003,\"录音设备被占用\",false);", screen.lastScript());

        screen.exec("AudioPlugin", "stopRecord", "onStop", "{}");
        String answer = screen.lastScript();
        assertTrue(answer, answer.matches("javascript:onStop\\(\\{\"filePath\":\".*audio\\\\/\\d{14}\\.aac\"},10000,\"\",false\\);"));

        screen.exec("AudioPlugin", "stopRecord", "onStop", "{}");
        assertEquals("javascript:onStop(null,70008,\"未在录音，无法停止\",false);", screen.lastScript());
    }

    @Test
    public void recordingWithoutPermissionAnswersAnError() {
        WebTestActivity screen = WebTestActivity.start(WebTestActivity.class);

        screen.exec("AudioPlugin", "startRecord", "onStart", "{}");
        assertEquals("javascript:onStart(null,60001,\"没有录音权限\",false);", screen.lastScript());
    }
}
