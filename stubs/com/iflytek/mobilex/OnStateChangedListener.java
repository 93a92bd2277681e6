/*
 * Stands in for com.iflytek.mobilex.OnStateChangedListener of iFlytek's audio library (not served by any registry):
 * the state callback of AACAudioManager and AudioPlayer.
 */
package com.iflytek.mobilex;

public interface OnStateChangedListener {

    void onStateChanged(int fromState, int toState);

    void onError(int fromState, int error);
}
