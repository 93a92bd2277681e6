/*
 * Connects an audio player that reports state changes through a listener to hybrid callback
 * requests. The current state is static, so it is shared by every instance and guarded by one
 * static lock. It holds either one of the player's own states (0, 1, 2) or a pending marker set
 * here (4000 start, 5000 stop, 6000 listening). startPlay, stopPlay and listenPlaying check and
 * set this state under the lock, store their callback, then call the player. The listener later
 * answers the stored start or stop callback through handleSuccess or handleFailed, then overwrites
 * the state with what the player reports.
 */
package com.iflytek.mobilex.hybrid.audio.handler;

import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.OnStateChangedListener;
import com.iflytek.mobilex.audioPlayer.AudioPlayer;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.audio.IAudioHandler;
import com.iflytek.mobilex.hybrid.audio.listener.PlayListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayHandler implements IAudioHandler {
    /**
     * Static, so a second PlayHandler sees and changes the same state as the first.
     */
    private static volatile Integer mCurrentState = 0;   // 当前状态-初始为空闲状态
    private static final Object sStateLock = new Object();
    private CallbackContext mPlayDoneCallback;
    private CallbackContext mStartPlayCallback;
    private AudioPlayer mAudioPlayer;
    private PlayListener mPlayHandler;
    private static final int PREPARE_START_PLAY = 4000;
    private static final int LISTEN_PLAYING = 6000;
    private static final int PREPARE_STOP_PLAY = 5000;
    private static final String TAG = PlayHandler.class.getSimpleName();
    private static final String PARAM_DURATION = "duration";

    /**
     * Runs on whatever thread the player reports on, so every read and write of the shared state
     * here happens under sStateLock.
     */
    private OnStateChangedListener mStateChangeListener = new OnStateChangedListener() {
        @Override
        public void onStateChanged(int fromState, int toState) {
            UnicLog.i(TAG, "onStateChange: FromState:" + fromState + "&ToState:" + toState);
            synchronized (sStateLock) {
                // Only a pending start or stop marker makes a transition count as a reply;
                // handleSuccess itself acts only when toState is 2 or 0.
                switch (mCurrentState) {
                    case PREPARE_START_PLAY:
                    case PREPARE_STOP_PLAY:
                        handleSuccess(fromState, toState);
                        break;
                }
                // The player's new state replaces any pending marker, so a marker lasts until the
                // next reported change.
                mCurrentState = toState;
            }
        }

        @Override
        public void onError(int fromState, int error) {
            UnicLog.i(TAG, "onError: FromState:" + fromState + "&Error:" + error);
            synchronized (sStateLock) {
                // Errors are passed on only while a start is pending, in state 2, or while
                // listening; in every case the state falls back to 0.
                switch (mCurrentState) {
                    case PREPARE_START_PLAY:
                    case 2:
                    case LISTEN_PLAYING:
                        handleFailed(fromState, error);
                        break;
                }
                mCurrentState = 0;
            }
        }
    };

    @Override
    public int getState() {
        return mCurrentState;
    }

    public PlayHandler(AudioPlayer audioPlayer) {
        mAudioPlayer = audioPlayer;
        mAudioPlayer.setOnStateChangedListener(mStateChangeListener);
    }

    /**
     * stop play audio (phase stop)
     */
    public void stopPlay(CallbackContext callbackContext) {
        synchronized (sStateLock) {
            // Stopping is allowed only from state 2 or while listening. A repeated stop (state
            // 5000) gets 70014, and any other state gets 70015.
            if (mCurrentState != 2 && mCurrentState != LISTEN_PLAYING) {
                UnicLog.i(TAG, "STOP_PLAY_ERR_STATE:" + mCurrentState);
                callbackContext.result(mCurrentState == PREPARE_STOP_PLAY ? 70014
                        : 70015);
                return;
            }
            // Setting the marker before the lock is released makes concurrent start or stop calls
            // see the pending stop.
            mCurrentState = PREPARE_STOP_PLAY;
        }
        if (null != mPlayHandler) {
            mPlayHandler.stopListenering();
        }
        // This callback is answered in handleSuccess once the player reports state 0.
        mPlayDoneCallback = callbackContext;
        mAudioPlayer.stopPlayback();
    }

    /**
     * stop playback without answering a stop callback
     */
    public void passiveStopPlay() {
        // Leaves the state and mPlayDoneCallback alone; the state still changes when the player
        // reports through the listener.
        if (null != mPlayHandler) {
            mPlayHandler.stopListenering();
        }
        mAudioPlayer.stopPlayback();
    }

    public void listenPlaying(CallbackContext callbackContext) {
        synchronized (sStateLock) {
            // Listening requires state 2. A second listen request gets 70012, and any other state
            // gets 70013.
            if (mCurrentState != 2) {
                UnicLog.i(TAG, "LISTEN_PLAY_ERR_STATE:" + mCurrentState);
                callbackContext.result(mCurrentState == LISTEN_PLAYING ? 70012
                        : 70013);
                return;
            }
            mCurrentState = LISTEN_PLAYING;
        }
        // Each accepted call replaces the previous PlayListener.
        mPlayHandler = new PlayListener(callbackContext, mAudioPlayer);
        mPlayHandler.startListenering();
    }


    /**
     * start to play audio (phase start)
     */
    public void startPlay(CallbackContext callbackContext, String jsonObject) throws JSONException {
        // Malformed JSON throws before any state is checked or changed.
        JSONObject jsonParams = new JSONObject(jsonObject);
        // isNull is true for a missing key as well as an explicit JSON null; the reply names the
        // missing parameter.
        if (jsonParams.isNull("filePath")) {
            callbackContext.result(20004, new Object[]{"filePath"});
            return;
        } else {
            String filePath = jsonParams.getString("filePath");
            synchronized (sStateLock) {
                if (mCurrentState != 0) {
                    UnicLog.i(TAG, "START_PLAY_ERR_STATE:" + mCurrentState);
                    // Each busy state maps to its own reply, for example a pending start (4000) or
                    // state 1 both give 70010.
                    switch (mCurrentState) {
                        case 2:
                        case LISTEN_PLAYING:
                            callbackContext.result(70011);
                            break;
                        case 1:
                        case PREPARE_START_PLAY:
                            callbackContext.result(70010);
                            break;
                        case PREPARE_STOP_PLAY:
                            callbackContext.result(70014);
                            break;
                    }
                    return;
                }
                mCurrentState = PREPARE_START_PLAY;
            }
            // Stored after the lock is released; handleSuccess or handleFailed answers it and then
            // clears it.
            mStartPlayCallback = callbackContext;
            mAudioPlayer.startPlayback(filePath);
        }
    }

    /**
     * play success
     */
    @Override
    public void handleSuccess(int fromState, int toState) {
        UnicLog.i(TAG, "PlaySuccess: FromState:" + fromState + "&ToState:" + toState);
        switch (toState) {
            case 2:
                // The duration is read when state 2 is reached and sent as {"duration": n}.
                int duration = mAudioPlayer.getDuration();
                JSONObject data = new JSONObject();
                try {
                    data.put(PARAM_DURATION, duration);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mStartPlayCallback.success(data.toString());
                mStartPlayCallback = null;
                break;
            case 0:
                // This callback is null when state 0 is reached without a stopPlay request, for
                // example during a pending start.
                if (null != mPlayDoneCallback) {
                    mPlayDoneCallback.success();
                    mPlayDoneCallback = null;
                }
                break;
        }

    }

    /**
     * play fail
     */
    @Override
    public void handleFailed(int fromState, int error) {
        UnicLog.i(TAG, "Play Fail, fromState:" + fromState + ", errorCode:" + error);
        // fromState 0 means the start failed: error 1 gives 30001, error 2 gives 70009, and
        // anything else gives 99999 with "play error". From state 2, the error is handed to the
        // PlayListener instead. Other fromStates are ignored.
        switch (fromState) {
            case 0:
                switch (error) {
                    case 1:
                        mStartPlayCallback.result(30001);
                        break;
                    case 2:
                        mStartPlayCallback.result(70009);
                        break;
                    default:
                        mStartPlayCallback.result(99999,
                                new Object[]{"play error"});
                        break;
                }
                mStartPlayCallback = null;
                break;
            case 2:
                if (mPlayHandler != null) {
                    mPlayHandler.setErrorCode(error);
                }
                break;
        }
    }
}
