/*
 * Stands in for com.iflytek.mobilex.audioPlayer.AudioPlayer of iFlytek's audio library (not served by any
 * registry): plays an audio file with Android's MediaPlayer.
 * States: 0 idle, 2 playing. Errors: 1 file error, 2 player failed.
 */
package com.iflytek.mobilex.audioPlayer;

import android.media.MediaPlayer;

import com.iflytek.mobilex.OnStateChangedListener;

import java.io.IOException;

public class AudioPlayer {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 2;

    public static final int ERROR_FILE = 1;
    public static final int ERROR_PLAYER = 2;

    private OnStateChangedListener mListener;
    private MediaPlayer mPlayer;
    private int mState = STATE_IDLE;
    private int mLastPosition;

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    public int getCurrentState() {
        return mState;
    }

    /**
     * 当前播放位置（毫秒）
     */
    public int getCurrentPosition() {
        return mPlayer == null ? mLastPosition : mPlayer.getCurrentPosition();
    }

    /**
     * 音频时长（毫秒）
     */
    public int getDuration() {
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    public void startPlayback(String path) {
        if (mState != STATE_IDLE) {
            error(mState, ERROR_PLAYER);
            return;
        }
        mLastPosition = 0;
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException e) {
            player.release();
            error(STATE_IDLE, ERROR_FILE);
            return;
        } catch (RuntimeException e) {
            player.release();
            error(STATE_IDLE, ERROR_PLAYER);
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayback();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                releasePlayer();
                mState = STATE_IDLE;
                error(STATE_PLAYING, ERROR_PLAYER);
                return true;
            }
        });
        mPlayer = player;
        player.start();
        changeState(STATE_PLAYING);
    }

    public void stopPlayback() {
        if (mPlayer == null) {
            return;
        }
        releasePlayer();
        changeState(STATE_IDLE);
    }

    private void releasePlayer() {
        try {
            mLastPosition = mPlayer.getCurrentPosition();
            mPlayer.stop();
        } catch (IllegalStateException e) {
            // 已停止
        }
        mPlayer.release();
        mPlayer = null;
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
