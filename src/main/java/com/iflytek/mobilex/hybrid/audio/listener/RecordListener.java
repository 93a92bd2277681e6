/*
 * Polls an AACAudioManager while it is in state 1 and streams volume and recorded length to a kept
 * callback until recording leaves that state or listening stops. Polls run on one lazily created
 * static Looper shared by all RecordListener instances. startListenering posts a first poll at
 * once, and each poll checks the state, sends {"volume", "voiceLen"} and reposts after 500 ms.
 * When the check fails, the error code set by the handler picks the last answer. stopListenering
 * cancels pending polls and closes the callback with a no-result.
 */
package com.iflytek.mobilex.hybrid.audio.listener;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.iflytek.mobilex.aacRecorder.AACAudioManager;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.PluginResult;
import com.iflytek.mobilex.hybrid.Result;
import com.iflytek.mobilex.hybrid.audio.ErrStateException;
import com.iflytek.mobilex.hybrid.audio.IAudioListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordListener implements IAudioListener {
    private CallbackContext mRecordingCallback;
    private Handler mWorkerThreadHandler = null;
    /**
     * Shared by all instances and created on the first startListenering under the class lock.
     */
    private static Looper sLooper = null;
    /**
     * Stays 0 unless the handler reports an error; 0 closes the callback with a no-result.
     */
    private int mError = 0;
    private AACAudioManager mAudioManager = null;
    private static final String TAG = RecordListener.class.getSimpleName();
    /**
     * Cleared by stopListenering and checked before every repost, which ends the loop.
     */
    private boolean isListenering = false;
    private static final String PARAM_VOLUME = "volume";
    private static final String PARAM_VOICE_POSITION = "voiceLen";

    public RecordListener(CallbackContext callbackContext, AACAudioManager aacAudioManager) {
        mRecordingCallback = callbackContext;
        mAudioManager = aacAudioManager;
    }

    @Override
    public void startListenering() {
        synchronized (RecordListener.class) {
            if (null == sLooper) {
                HandlerThread handlerThread = new HandlerThread("RecordListener");
                handlerThread.start();
                sLooper = handlerThread.getLooper();
            }
        }
        // A Handler per instance, so stop clears only this listener's queued polls.
        mWorkerThreadHandler = new Handler(sLooper);
        isListenering = true;
        delayProcess(0L);
    }


    private void delayProcess(long timeout) {
        // Once stopped, no further poll is queued.
        if (isListenering) {
            mWorkerThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recording();
                }
            }, timeout);
        }
    }

    private void recording() {
        try {
            // The state is checked first, so polling ends as soon as the manager leaves state 1.
            checkRecordingState();
            // callback
            continuousCallback();
        } catch (ErrStateException e) {
            handleFailedState();
        }
    }

    private synchronized void continuousCallback() {
        // This is synchronized with stopListenering, so a poll already running after stop neither
        // sends nor reposts.
        if (null != mRecordingCallback && isListenering) {
            JSONObject data = new JSONObject();
            try {
                // The volume comes from getVoiceLevel with argument 100, and voiceLen comes from
                // getCurrentPosition.
                data.put(PARAM_VOLUME, mAudioManager.getVoiceLevel(100));
                data.put(PARAM_VOICE_POSITION, mAudioManager.getCurrentPosition());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PluginResult pluginResult = new PluginResult(Result.SUCCESS, data.toString());
            // The callback is kept open so each poll can send another update.
            pluginResult.setKeepCallback(true);
            mRecordingCallback.sendPluginResult(pluginResult);
            delayProcess();
        }
    }

    private void checkRecordingState() throws ErrStateException {
        int currentState = mAudioManager.getCurrentState();
        if (currentState != 1) {
            throw new ErrStateException("ErrorState:" + currentState);
        } else {
            return;
        }
    }

    private void delayProcess() {
        delayProcess(500L);
    }

    @Override
    public synchronized void stopListenering() {
        if (mWorkerThreadHandler != null) {
            isListenering = false;
            mWorkerThreadHandler.removeCallbacksAndMessages(null);
        }
        releaseCallback();
    }

    private void releaseCallback() {
        if (null != mRecordingCallback) {
            // Sends a no-result and drops the reference, so no later poll or failure can answer
            // again.
            mRecordingCallback.sendPluginResult(new PluginResult(Result.NO_RESULT));
            mRecordingCallback = null;
        }
    }

    @Override
    public void setErrorCode(int error) {
        mError = error;
    }

    private synchronized void handleFailedState() {
        if (null != mRecordingCallback) {
            // Maps the stored error: 0 -> no-result, 1 -> 30001, 3 -> 70003, 4 -> 60001, and any
            // other value, including 2, -> 99999 with a message.
            switch (mError) {
                case 0:
                    releaseCallback();
                    break;
                case 1:
                    mRecordingCallback.result(30001);
                    break;
                case 3:
                    mRecordingCallback.result(70003);
                    break;
                case 4:
                    mRecordingCallback.result(60001);
                    break;
                default:
                    mRecordingCallback.result(99999,
                            new Object[] {"record error"});
                    break;
            }
            mRecordingCallback = null;
        }
    }
}
