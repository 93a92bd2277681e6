/*
 * Stands in for com.iflytek.mobilex.aacRecorder.AACAudioManager of iFlytek's audio library (not served by any
 * registry): records AAC audio with Android's MediaRecorder, into a file it makes at the path it answers when recording
 * starts (a host that gives no sound leaves it empty).
 * States: 0 idle, 1 recording. Errors: 1 file error, 2 recorder failed, 3 already recording, 4 no RECORD_AUDIO permission.
 */
package com.iflytek.mobilex.aacRecorder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Process;
import android.os.SystemClock;

import com.iflytek.mobilex.OnStateChangedListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AACAudioManager {

    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;

    public static final int ERROR_FILE = 1;
    public static final int ERROR_RECORDER = 2;
    public static final int ERROR_BUSY = 3;
    public static final int ERROR_PERMISSION = 4;

    private final Context mContext;
    private final String mDir;
    private OnStateChangedListener mListener;
    private MediaRecorder mRecorder;
    private int mState = STATE_IDLE;
    private String mFilePath;
    private long mStartTime;

    public AACAudioManager(Context context, String dir) {
        mContext = context;
        mDir = dir.endsWith("/") ? dir : dir + "/";
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    public int getCurrentState() {
        return mState;
    }

    public String getCurrentFilePath() {
        return mFilePath;
    }

    /**
     * 已录音时长（毫秒）
     */
    public int getCurrentPosition() {
        return mState == STATE_RECORDING ? (int) (SystemClock.elapsedRealtime() - mStartTime) : 0;
    }

    /**
     * 当前音量，0 到 max
     */
    public int getVoiceLevel(int max) {
        if (mState != STATE_RECORDING || mRecorder == null) {
            return 0;
        }
        try {
            return max * mRecorder.getMaxAmplitude() / 32768;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /**
     * 开始录音
     */
    public void prepareAudio() {
        if (mState != STATE_IDLE) {
            error(mState, ERROR_BUSY);
            return;
        }
        if (mContext.checkPermission(Manifest.permission.RECORD_AUDIO, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            error(STATE_IDLE, ERROR_PERMISSION);
            return;
        }
        File dir = new File(mDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            error(STATE_IDLE, ERROR_FILE);
            return;
        }
        mFilePath = mDir + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".aac";
        MediaRecorder recorder = new MediaRecorder();
        try {
            new File(mFilePath).createNewFile();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(mFilePath);
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            recorder.release();
            error(STATE_IDLE, ERROR_FILE);
            return;
        } catch (RuntimeException e) {
            recorder.release();
            error(STATE_IDLE, ERROR_RECORDER);
            return;
        }
        mRecorder = recorder;
        mStartTime = SystemClock.elapsedRealtime();
        changeState(STATE_RECORDING);
    }

    /**
     * 停止录音
     */
    public void release() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 录音时间过短时 stop 失败，文件无效
        }
        mRecorder.release();
        mRecorder = null;
        changeState(STATE_IDLE);
    }

    private void changeState(int state) {
        int from = mState;
        mState = state;
        if (mListener != null) {
            mListener.onStateChanged(from, state);
        }
    }

    private void error(int fromState, int error) {
        if (mListener != null) {
            mListener.onError(fromState, error);
        }
    }
}
