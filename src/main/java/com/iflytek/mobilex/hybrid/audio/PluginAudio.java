package com.iflytek.mobilex.hybrid.audio;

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

    private static final String METHOD_START_RECORD = "startRecord";
    private static final String METHOD_LISTEN_RECORDING = "listenRecording";
    private static final String METHOD_STOP_RECORD = "stopRecord";
    private static final String METHOD_START_PLAY = "startPlay";
    private static final String METHOD_LISTEN_PLAYING = "listenPlaying";
    private static final String METHOD_STOP_PLAY = "stopPlay";

    private static final String AUDIO_DIR = CrossConstants.ROOT_PATH + "audio/";

    private RecordHandler mRecordHandler;
    private PlayHandler mPlayHandler;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        mRecordHandler = new RecordHandler(new AACAudioManager(activityInterface.getActivity(), AUDIO_DIR));
        mPlayHandler = new PlayHandler(new AudioPlayer());
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        boolean handled = true;

        if (METHOD_START_RECORD.equals(action)) {
            mRecordHandler.startRecord(callbackContext);
        } else if (METHOD_LISTEN_RECORDING.equals(action)) {
            mRecordHandler.listenRecording(callbackContext);
        } else if (METHOD_STOP_RECORD.equals(action)) {
            mRecordHandler.stopRecord(callbackContext);
        } else if (METHOD_START_PLAY.equals(action)) {
            mPlayHandler.startPlay(callbackContext, rawArgs);
        } else if (METHOD_LISTEN_PLAYING.equals(action)) {
            mPlayHandler.listenPlaying(callbackContext);
        } else if (METHOD_STOP_PLAY.equals(action)) {
            mPlayHandler.stopPlay(callbackContext);
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * 页面关闭时停止录音和播放
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRecordHandler != null && mRecordHandler.getState() != 0) {
            mRecordHandler.passiveStopRecord();
        }
        if (mPlayHandler != null && mPlayHandler.getState() != 0) {
            mPlayHandler.passiveStopPlay();
        }
    }
}
