/*
 * Polls an AudioPlayer while it is in state 2 and streams its position to a kept callback, then
 * ends that callback once playback leaves the state or listening stops. All polls run on one
 * HandlerThread whose Looper is static and created lazily, so every PlayListener instance shares
 * it. startListenering posts a first poll at once. Each poll checks the state, sends
 * {"currentPosition": n} and reposts itself after 500 ms. A failed check lets the code from
 * setErrorCode choose the final result.
 */
package com.iflytek.mobilex.hybrid.audio.listener;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.iflytek.mobilex.audioPlayer.AudioPlayer;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.PluginResult;
import com.iflytek.mobilex.hybrid.Result;
import com.iflytek.mobilex.hybrid.audio.ErrStateException;
import com.iflytek.mobilex.hybrid.audio.IAudioListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayListener implements IAudioListener {
    private CallbackContext mPlayingCallback;
    private Handler mWorkerThreadHandler = null;
    /**
     * Shared by all instances and created on the first startListenering.
     */
    private static Looper sLooper = null;
    /**
     * Checked before every repost and cleared by stopListenering, which ends the poll loop.
     */
    private boolean isListenering = false;
    private AudioPlayer mPlayer;
    /**
     * Stays 0 unless the handler reports an error; 0 makes the final result a success carrying the
     * last position.
     */
    private int mError = 0;
    private static final String TAG = PlayListener.class.getSimpleName();
    private static final String PARAM_VOICE_POSITION = "currentPosition";

    public PlayListener(CallbackContext callbackContext, AudioPlayer audioPlayer) {
        mPlayingCallback = callbackContext;
        mPlayer = audioPlayer;
        isListenering = false;
    }

    @Override
    public void startListenering() {
        // The class lock ensures that only one thread creates the shared looper.
        synchronized (PlayListener.class) {
            if (null == sLooper) {
                HandlerThread handlerThread = new HandlerThread("PlayListener");
                handlerThread.start();
                sLooper = handlerThread.getLooper();
            }
        }
        // Each instance has its own Handler, so removeCallbacksAndMessages(null) in stop clears
        // only this instance's polls.
        mWorkerThreadHandler = new Handler(sLooper);
        isListenering = true;
        delayProcess(0L);
    }

    private void delayProcess(long timeout) {
        if (isListenering) {
            mWorkerThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listenering();
                }
            }, timeout);
        }
    }

    private void delayProcess() {
        delayProcess(500L);
    }

    private void checkPlayingState() throws ErrStateException {
        int currentState = mPlayer.getCurrentState();
        if (currentState != 2) {
            throw new ErrStateException("ErrorState:" + currentState);
        } else {
            return;
        }
    }

    @Override
    public synchronized void stopListenering() {
        if (mWorkerThreadHandler != null) {
            isListenering = false;
            mWorkerThreadHandler.removeCallbacksAndMessages(null);
        }
        releaseCallback();
    }

    private synchronized void continuousCallback() {
        // This is synchronized with stopListenering, so a poll already running when stop happened
        // sees the cleared flag and neither sends nor reposts.
        if (null != mPlayingCallback && isListenering) {
            JSONObject data = new JSONObject();
            try {
                data.put(PARAM_VOICE_POSITION, mPlayer.getCurrentPosition());
            } catch (JSONException e) {

            }
            PluginResult pluginResult = new PluginResult(Result.SUCCESS, data.toString());
            // The callback is kept open so that every 500 ms poll can deliver another position.
            pluginResult.setKeepCallback(true);
            mPlayingCallback.sendPluginResult(pluginResult);
            delayProcess();
        }
    }

    private void listenering() {
        try {
            // Checking the state first means the last answer comes from handleFailedState, not
            // from a progress update.
            checkPlayingState();
            // callback
            continuousCallback();
        } catch (ErrStateException e) {
            handleFailedState();
        }
    }

    private void releaseCallback() {
        if (null != mPlayingCallback) {
            // Sends a no-result and drops the reference, so a later poll or failure cannot answer
            // again.
            mPlayingCallback.sendPluginResult(new PluginResult(Result.NO_RESULT));
            mPlayingCallback = null;
        }
    }

    @Override
    public void setErrorCode(int error) {
        mError = error;
    }

    private synchronized void handleFailedState() {
        if (null != mPlayingCallback) {
            // Maps the stored error: 0 -> success with the current position, 1 -> 30001, any other
            // -> 99999 with a message.
            switch (mError) {
                case 0:
                    JSONObject data = new JSONObject();
                    try {
                        data.put(PARAM_VOICE_POSITION, mPlayer.getCurrentPosition());
                    } catch (JSONException e) {
                    }
                    mPlayingCallback.success(data.toString());
                    break;
                case 1:
                    mPlayingCallback.result(30001);
                    break;
                default:
                    mPlayingCallback.result(99999,
                            new Object[] {"play error"});
                    break;
            }
            mPlayingCallback = null;
        }
    }
}
