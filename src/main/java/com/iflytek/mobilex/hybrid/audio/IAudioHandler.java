/*
 * Contract exposing an audio state and reporting state transitions and failures.
 */
package com.iflytek.mobilex.hybrid.audio;

/**
 * 录音/播放的状态处理
 */
public interface IAudioHandler {

    int getState();

    void handleSuccess(int fromState, int toState);

    void handleFailed(int fromState, int error);
}
