/*
 * Drives an AACAudioManager through record start, progress-listen and stop requests, and answers
 * each CallbackContext with a result code or payload. A static state field under a static lock
 * holds either the manager's state or a handler marker: pending prepare (1000), pending release
 * (2000) or listening (3000). Requests validate and set the state inside the lock, then call
 * prepareAudio or release outside it. The manager's listener routes transitions seen during a
 * pending marker to handleSuccess, and errors during a pending start or listening to handleFailed.
 * A completed stop returns the recorded file path.
 */
package com.iflytek.mobilex.hybrid.audio.handler;

import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.OnStateChangedListener;
import com.iflytek.mobilex.aacRecorder.AACAudioManager;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.audio.IAudioHandler;
import com.iflytek.mobilex.hybrid.audio.listener.RecordListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordHandler implements IAudioHandler {
    /**
     * Static, so all RecordHandler instances share one state, updated only under sStateLock.
     */
    private static volatile Integer mCurrentState = 0;    // 当前状态-默认空闲状态
    private static final Object sStateLock = new Object();
    /**
     * Pending stopRecord callback, answered with the file path when the manager reports state 0.
     */
    private CallbackContext mRecordDoneCallback;
    private CallbackContext mStartRecordCallback;
    private AACAudioManager mAudioManager;
    private RecordListener mRecordListener;
    private static final int PREPARE_START_RECORD = 1000;    //  audioManager prepare
    private static final int PREPARE_STOP_RECORD = 2000;     //  audioManager release
    private static final int LISTEN_RECORDING = 3000;        //  recording with progress listener
    private static final String TAG = RecordHandler.class.getSimpleName();
    private static final String PARAM_FILE_PATH = "filePath";

    private OnStateChangedListener mStateChangeListener = new OnStateChangedListener() {
        @Override
        public void onStateChanged(int fromState, int toState) {
            UnicLog.i(TAG, "onStateChange: FromState:" + fromState + "&ToState:" + toState);
            // 判断当前状态，如果是准备中，则触发回调
            synchronized (sStateLock) {
                // For example, startRecord sets 1000, the manager reports 0 -> 1, handleSuccess
                // answers the start, and the state becomes 1.
                switch (mCurrentState) {
                    case PREPARE_START_RECORD:
                    case PREPARE_STOP_RECORD:
                        handleSuccess(fromState, toState);
                        break;
                }
                mCurrentState = toState;
            }
        }

        @Override
        public void onError(int fromState, int error) {
            UnicLog.i(TAG, "onError: FromState:" + fromState + "&Error:" + error);
            synchronized (sStateLock) {
                // Only a pending start or active listening reports the error; in plain state 1 or
                // during a pending release the state is only reset to 0.
                switch (mCurrentState) {
                    case PREPARE_START_RECORD:
                    case LISTEN_RECORDING:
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
    public RecordHandler(AACAudioManager aacAudioManager) {
        mAudioManager = aacAudioManager;
        // The listener is registered at construction, so manager transitions reach this handler
        // from then on.
        mAudioManager.setOnStateChangedListener(mStateChangeListener);
    }

    /**
     * start record
     */
    public void startRecord(CallbackContext callbackContext) {
        synchronized (sStateLock) {
            // Any non-idle state, including a pending marker, is rejected with 70003.
            if (mCurrentState != 0) {
                UnicLog.i(TAG, "START_RECORD_ERR_STATE:" + mCurrentState);
                callbackContext.result(70003);
                return;
            }
            // Marked before leaving the lock, so a concurrent start is rejected.
            mCurrentState = PREPARE_START_RECORD;
        }
        mStartRecordCallback = callbackContext;
        mAudioManager.prepareAudio();
    }

    /**
     * listen recording progress
     */
    public void listenRecording(CallbackContext callbackContext) {
        synchronized (sStateLock) {
            // Listening requires state 1; a repeated listen gets 70006, and any other state gets
            // 70005.
            if (mCurrentState != 1) {
                UnicLog.i(TAG, "LISTEN_RECORD_ERR_STATE:" + mCurrentState);
                callbackContext.result(mCurrentState == LISTEN_RECORDING ?
                                70006 : 70005);
                return;
            }
            mCurrentState = LISTEN_RECORDING;
        }
        // A new listener is made per request; stop and handleFailed reach it through this field.
        mRecordListener = new RecordListener(callbackContext, mAudioManager);
        mRecordListener.startListenering();
    }

    /**
     * stop record (phase stop)
     */
    public void stopRecord(CallbackContext callbackContext) {
        synchronized (sStateLock) {
            // Stop is accepted in state 1 or while listening; a stop during a pending release gets
            // 70007, and any other state gets 70008.
            if (mCurrentState != 1 && mCurrentState != LISTEN_RECORDING) {
                UnicLog.i(TAG, "STOP_RECORD_ERR_STATE:" + mCurrentState);
                callbackContext.result(mCurrentState == PREPARE_STOP_RECORD
                        ? 70007 : 70008);
                return;
            }
            mCurrentState = PREPARE_STOP_RECORD;
        }
        // Polling stops first, which closes the progress callback with a no-result before release.
        if (null != mRecordListener) {
            mRecordListener.stopListenering();
        }
        // Stored before release, so the callback is in place when the move to state 0 arrives.
        mRecordDoneCallback = callbackContext;
        mAudioManager.release();
    }

    /**
     * stop recording without answering a stop callback
     */
    public void passiveStopRecord() {
        // The state is not set to the release marker, so the manager's transition only updates
        // mCurrentState and no file path is returned.
        if (null != mRecordListener) {
            mRecordListener.stopListenering();
        }
        mAudioManager.release();
    }

    /**
     * PREPARE SUCCESS / RELEASE SUCCESS
     */
    @Override
    public void handleSuccess(int fromState, int toState) {
        UnicLog.i(TAG, "RecordSuccess: FromState:" + fromState + "&ToState:" + toState);
        // Target state 1 answers the pending start, and target 0 answers a pending stop; other
        // targets are ignored.
        switch (toState) {
            case 1:
                mStartRecordCallback.success();
                mStartRecordCallback = null;
                break;
            case 0:
                if (null != mRecordDoneCallback) {
                    // Read after the manager reached state 0 and sent as {"filePath": path}.
                    String filePath = mAudioManager.getCurrentFilePath();
                    JSONObject data = new JSONObject();
                    try {
                        data.put(PARAM_FILE_PATH, filePath);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRecordDoneCallback.success(data.toString());
                    mRecordDoneCallback = null;
                }
                break;
        }
    }

    /**
     * PREPARE FAILED / RELEASE FAILED
     */
    @Override
    public void handleFailed(int fromState, int error) {
        UnicLog.i(TAG, "Record fail, fromState:" + fromState + ", errorCode:" + error);
        // fromState 0 maps the manager error to a code: 1 -> 30001, 2 -> 70004, 3 -> 70003, 4 ->
        // 60001, any other -> 99999. fromState 1 only stores the error, which the listener reports
        // once its poll sees the manager leave state 1.
        switch (fromState) {
            case 0:
                switch (error) {
                    case 1:
                        mStartRecordCallback.result(30001);
                        break;
                    case 2:
                        mStartRecordCallback.result(70004);
                        break;
                    case 3:
                        mStartRecordCallback.result(70003);
                        break;
                    case 4:
                        mStartRecordCallback.result(60001);
                        break;
                    default:
                        mStartRecordCallback.result(99999,
                                new Object[]{"record error"});
                        break;
                }
                mStartRecordCallback = null;
                break;
            case 1:
                if (null != mRecordListener) {
                    mRecordListener.setErrorCode(error);
                }
        }
    }
}
