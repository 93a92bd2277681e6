/*
 * Routes six audio actions from the page to a recording handler and a playback handler created in
 * pluginInitialize, and handles the record-permission round trip. execute matches the action name
 * and returns false for any other name. startRecord without permission holds on to the callback
 * and asks the host, then onRequestPermissionResult either starts recording or fails the call.
 * onDestroy stops each handler whose state is not 0.
 */
package com.iflytek.mobilex.hybrid.audio;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.iflytek.mobilex.aacRecorder.AACAudioManager;
import com.iflytek.mobilex.audioPlayer.AudioPlayer;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.audio.handler.PlayHandler;
import com.iflytek.mobilex.hybrid.audio.handler.RecordHandler;
import com.iflytek.mobilex.hybrid.constants.CrossConstants;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import org.json.JSONException;

/**
 * 录音与播放插件
 * <pre>
 * startRecord     开始录音
 * listenRecording 监听录音（每 500ms 返回 {volume, voiceLen}）
 * stopRecord      停止录音，返回 {filePath}
 * startPlay       播放 {filePath}，返回 {duration}
 * listenPlaying   监听播放（每 500ms 返回 {currentPosition}）
 * stopPlay        停止播放
 * </pre>
 * 录音文件存放在 CrossConstants.ROOT_PATH + "audio/"。
 */
public class PluginAudio extends AbsPlugin {
    public static final String PLUGIN_NAME = "AudioPlugin";

    /**
     * Action names are matched with equals, so case and spelling must match the page's call
     * exactly.
     */
    private static final String METHOD_START_RECORD = "startRecord";
    private static final String METHOD_LISTEN_RECORDING = "listenRecording";
    private static final String METHOD_STOP_RECORD = "stopRecord";
    private static final String METHOD_START_PLAY = "startPlay";
    private static final String METHOD_LISTEN_PLAYING = "listenPlaying";
    private static final String METHOD_STOP_PLAY = "stopPlay";

    private static final String AUDIO_DIR = CrossConstants.ROOT_PATH + "audio/";
    /**
     * Drawn once from the shared AbsPlugin counter when this class loads, so it differs from every
     * other code taken from that counter.
     */
    private static final int REQUEST_PERMISSIONS_RECORD = generateRequestCode();

    private RecordHandler mRecordHandler;
    private PlayHandler mPlayHandler;
    /**
     * Callback held across the permission request; a second startRecord before the answer replaces
     * it, so only the latest call gets the result.
     */
    private CallbackContext mCallbackContext;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        // Needs activityInterface, which privateInitialize sets before calling pluginInitialize;
        // both handlers are created once per plugin instance.
        mRecordHandler = new RecordHandler(new AACAudioManager(activityInterface.getActivity(), AUDIO_DIR));
        mPlayHandler = new PlayHandler(new AudioPlayer());
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        boolean handled = true;

        if (METHOD_START_RECORD.equals(action)) {
            // Without RECORD_AUDIO the call is answered later from onRequestPermissionResult
            // instead of here.
            if (!hasPermission()) {
                mCallbackContext = callbackContext;
                requestPermissions(REQUEST_PERMISSIONS_RECORD);
            } else {
                mRecordHandler.startRecord(callbackContext);
            }
        } else if (METHOD_LISTEN_RECORDING.equals(action)) {
            mRecordHandler.listenRecording(callbackContext);
        } else if (METHOD_STOP_RECORD.equals(action)) {
            mRecordHandler.stopRecord(callbackContext);
        } else if (METHOD_START_PLAY.equals(action)) {
            // Only startPlay reads rawArgs; the other actions ignore them.
            mPlayHandler.startPlay(callbackContext, rawArgs);
        } else if (METHOD_LISTEN_PLAYING.equals(action)) {
            mPlayHandler.listenPlaying(callbackContext);
        } else if (METHOD_STOP_PLAY.equals(action)) {
            mPlayHandler.stopPlay(callbackContext);
        } else {
            // False tells the caller this plugin does not support the action, as AbsPlugin.execute
            // defines.
            handled = false;
        }

        return handled;
    }

    @Override
    public boolean hasPermission() {
        // Before Android 6.0 permissions are granted at install, so this is true whenever the
        // manifest declares RECORD_AUDIO.
        return ActivityCompat.checkSelfPermission(activityInterface.getActivity(),
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void requestPermissions(int requestCode) {
        activityInterface.requestPermissions(this, requestCode, new String[]{Manifest.permission.RECORD_AUDIO});
    }

    /**
     * 授权后开始录音，拒绝则返回 60001（没有录音权限）
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored; an empty grantResults array, as after an
        // interrupted dialog, counts as denied.
        if (REQUEST_PERMISSIONS_RECORD == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mRecordHandler.startRecord(mCallbackContext);
            } else {
                mCallbackContext.result(60001);
            }
        }
    }

    /**
     * 页面关闭时停止录音和播放
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover onDestroy running before pluginInitialize; a state of 0 skips the
        // stop call.
        if (mRecordHandler != null && mRecordHandler.getState() != 0) {
            mRecordHandler.passiveStopRecord();
        }
        if (mPlayHandler != null && mPlayHandler.getState() != 0) {
            mPlayHandler.passiveStopPlay();
        }
    }
}
