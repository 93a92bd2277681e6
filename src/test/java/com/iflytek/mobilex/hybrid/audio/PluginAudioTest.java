/*
 * Exercises the audio plugin through a WebTestActivity's page bridge and reads each answer as the
 * last javascript: callback script the plugin loaded. A second record start while recording is
 * refused, and a stop when nothing runs answers an error, for both recording and playback.
 * Playback runs on Robolectric's media player shadow with preset media info. The listening test
 * captures the player the plugin creates so it can fire an error into it.
 */
package com.iflytek.mobilex.hybrid.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Looper;

import com.iflytek.mobilex.hybrid.base.WebTestActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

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
        // Slashes in the path arrive JSON-escaped as \/, and the file name is fourteen digits with
        // an .aac suffix under an audio directory.
        assertTrue(answer, answer.matches("javascript:onStop\\(\\{\"filePath\":\".*audio\\\\/\\d{14}\\.aac\"},10000,\"\",false\\);"));

        screen.exec("AudioPlugin", "stopRecord", "onStop", "{}");
        assertEquals("javascript:onStop(null,70008,\"未在录音，无法停止\",false);", screen.lastScript());
    }

    @Test
    public void pagePlaysAFileAndStopsIt() {
        // Registers a 3000 ms duration for this path, which the play answer reports back as its
        // duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/voice.aac"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        WebTestActivity screen = WebTestActivity.start(WebTestActivity.class);

        screen.exec("AudioPlugin", "startPlay", "onPlay", "{\"filePath\":\"/sdcard/voice.aac\"}");
        assertEquals("javascript:onPlay({\"duration\":3000},10000,\"\",false);", screen.lastScript());

        screen.exec("AudioPlugin", "stopPlay", "onStop", "{}");
        assertEquals("javascript:onStop(null,10000,\"\",false);", screen.lastScript());

        screen.exec("AudioPlugin", "stopPlay", "onStop", "{}");
        assertEquals("javascript:onStop(null,70015,\"未在播放，无法停止\",false);", screen.lastScript());
    }

    @Test
    public void anErrorWhileListeningToPlaybackAnswersAnError() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/voice.aac"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The create listener fills this slot with the shadow of the player the plugin builds, so
        // the test can later drive that player's listeners.
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) {
                player[0] = shadow;
            }
        });
        WebTestActivity screen = WebTestActivity.start(WebTestActivity.class);
        screen.exec("AudioPlugin", "startPlay", "onPlay", "{\"filePath\":\"/sdcard/voice.aac\"}");
        screen.exec("AudioPlugin", "listenPlaying", "onListen", "{}");
        // The trailing true shows the listen callback is kept open for more position reports.
        assertTrue(waitFor(screen, "javascript:onListen({\"currentPosition\"").endsWith(",10000,\"\",true);"));

        player[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // The error closes that same callback with code 99999 and keep set to false.
        assertEquals("javascript:onListen(null,99999,\"play error\",false);", waitFor(screen, "javascript:onListen(null"));
    }

    /** Lets the listener's thread run (500 ms ticks) until the page got a script starting with prefix. */
    private static String waitFor(WebTestActivity screen, String prefix) throws InterruptedException {
        // Runs at most 100 rounds of 20 ms real sleep and 100 ms of main-looper time, about 2 s of
        // wall time. It returns the last script even if the prefix never showed, so the caller's
        // assertion reports it.
        String script = screen.lastScript();
        for (int i = 0; i < 100 && !script.startsWith(prefix); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            script = screen.lastScript();
        }
        return script;
    }
}
