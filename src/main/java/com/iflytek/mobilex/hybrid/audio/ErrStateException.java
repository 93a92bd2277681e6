/*
 * Checked exception signalling a recording or playback state mismatch.
 */
package com.iflytek.mobilex.hybrid.audio;

/**
 * 录音/播放状态不符
 */
public class ErrStateException extends Exception {

    public ErrStateException(String message) {
        super(message);
    }
}
