/*
 * Contract to start and stop progress listening and record an error.
 */
package com.iflytek.mobilex.hybrid.audio;

/**
 * 录音/播放进度监听
 */
public interface IAudioListener {

    void startListenering();

    void stopListenering();

    void setErrorCode(int error);
}
