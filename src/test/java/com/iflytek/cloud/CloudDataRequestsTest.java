/*
 * Checks that data upload, data download and face requests with no speech component still accept
 * the call with ErrorCode.SUCCESS, then report ERROR_COMPONENT_NOT_INSTALLED later through
 * onCompleted rather than inside the call. Bad input, an empty payload or a null image, is refused
 * at once with ERROR_INVALID_PARAM and produces no callback. One Recorder listener captures the
 * error, the calling thread and a call count, and each test idles the main looper by hand to
 * release the queued callbacks.
 */
package com.iflytek.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 数据上传/下载和人脸请求：没有语音云时以SDK错误码作答，回调在主线程。 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudDataRequestsTest {

    /**
     * Implements both SpeechListener and RequestListener so one instance can serve upload,
     * download and face requests; only onCompleted records anything.
     */
    private static class Recorder implements SpeechListener, RequestListener {
        SpeechError error;
        Thread thread;
        int calls;

        @Override
        public void onEvent(int eventType, Bundle params) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            this.error = error;
            this.thread = Thread.currentThread();
            // The count lets a test prove that a callback arrived exactly once, or never.
            calls++;
        }
    }

    @Test
    public void uploadAndDownloadEndWithNoComponentOnTheMainThread() {
        Application app = RuntimeEnvironment.getApplication();
        Recorder upload = new Recorder();
        Recorder download = new Recorder();

        assertEquals(ErrorCode.SUCCESS, new DataUploader(app).uploadData(upload, "userword", "{\"userword\":[]}".getBytes()));
        assertEquals(ErrorCode.SUCCESS, new DataDownloader(app).downloadData(download));
        // Zero here shows the result is queued for later, not delivered synchronously inside
        // uploadData.
        assertEquals(0, upload.calls);

        // Runs the queued main-looper messages; without this the pending onCompleted would never
        // run in the test.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ErrorCode.ERROR_COMPONENT_NOT_INSTALLED, upload.error.getErrorCode());
        assertSame(Looper.getMainLooper().getThread(), upload.thread);
        assertEquals(ErrorCode.ERROR_COMPONENT_NOT_INSTALLED, download.error.getErrorCode());
    }

    @Test
    public void uploadWithoutDataReturnsInvalidParamAndNeverCallsBack() {
        Recorder upload = new Recorder();
        assertEquals(ErrorCode.ERROR_INVALID_PARAM,
                new DataUploader(RuntimeEnvironment.getApplication()).uploadData(upload, "userword", new byte[0]));
        shadowOf(Looper.getMainLooper()).idle();
        // Still zero after idling, so the rejected call queued nothing.
        assertEquals(0, upload.calls);
    }

    @Test
    public void faceRequestAnswersThroughTheForwarderOrRejectsAnEmptyImage() {
        FaceRequest request = new FaceRequest(RuntimeEnvironment.getApplication());
        Recorder face = new Recorder();

        assertEquals(ErrorCode.ERROR_INVALID_PARAM, request.sendRequest(null, face));
        assertEquals(ErrorCode.SUCCESS, request.sendRequest(new byte[] { 1, 2, 3 }, face));
        // Still null before the looper runs, showing that the face answer is also queued rather
        // than immediate.
        assertNull(face.error);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ErrorCode.ERROR_COMPONENT_NOT_INSTALLED, face.error.getErrorCode());
        assertEquals(1, face.calls);
    }
}
