/*
 * Runs a voice search screen whose web page drives a cloud speech recognizer. The page calls the
 * registered plugin with "getVoice" or "stopVoice" to start or stop listening. Recognizer
 * callbacks switch the start and listening images and report back to the page by loading
 * JavaScript calls: changeVoice, distinguishVoice, voiceGet and voiceError. Each result segment is
 * stored in an insertion-ordered map keyed by its sn field and rejoined into speechresult, which
 * is sent to the page when the last segment arrives. A separate help dialog spreads short phrases
 * from helpString over up to five rows.
 */
package com.iflytek.cip.activity;

import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.adapter.SpeechResultAdapter;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.ServiceBean;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.JsonParser;
import com.iflytek.cip.util.NetStateUtil;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能语音
 *
 */
public class IntelligentSpeechActivity extends BaseWebActivity implements Handler.Callback {
    private static String TAG = IntelligentSpeechActivity.class
            .getSimpleName();
    private Handler mHandler;
    private VolleyUtil mVolleyUtil;
    private Gson gson;
    private ImageView startImg, voiceImg,voiceImg0;
    private LinearLayout webViewLayout, voiceBack;
    private ImageView loadingImg;

    private RelativeLayout searchNoneLayout;
    private RelativeLayout loadingLayout;
    private LinearLayout resultLayout;
    private RelativeLayout voiceLayout;
    // 语音听写对象
    private SpeechRecognizer mIat;
    private ListView resultList;
    private TextView keyWord;
    private TextView resultText;
    private TextView helpText;
    private SpeechResultAdapter adapter;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private CIPApplication application;
    /**
     * Holds the joined text of all segments so far and is reset to empty at the start of every
     * getVoice session.
     */
    private String speechresult = "";
    private String mEngineType = "cloud";
    private List<ServiceBean> recommendList = new ArrayList<ServiceBean>();

    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private View helpContent;
    private TextView line1;
    private TextView line2;
    private TextView line3;
    private TextView line4;
    private TextView line5;
    private LinearLayout linearLayout1;
    private LinearLayout linearLayout2;
    private LinearLayout linearLayout3;
    private LinearLayout linearLayout4;
    private LinearLayout linearLayout5;
    private String helpString;
    private View tv_know;

    /**
     * 初始化监听。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Any nonzero code is shown as a two-second toast; a zero code passes silently.
            if (code != 0) {
                BaseToast.showToastNotRepeat(IntelligentSpeechActivity.this, "初始化失败,错误码：" + code,
                        2000);
            }
        }
    };

    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            Log.d(TAG, "开始说话");
            // Swaps the idle start button for the active listening image.
            startImg.setVisibility(View.GONE);
            voiceImg.setVisibility(View.GONE);
            voiceImg0.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(SpeechError error) {
            // The page receives the description built with the flag true, encoded as a JSON
            // string, while the toast shows the form built with false.
            mAppView.loadUrl(CommUtil.formatJsMethod("voiceError",
                    new Gson().toJson(error.getPlainDescription(true))));
            BaseToast.DefaultToast(IntelligentSpeechActivity.this, error.getPlainDescription(false), 2000);

            Log.d(TAG, error.getPlainDescription(true));
            // Restores the idle state so the user can start a new session.
            startImg.setVisibility(View.VISIBLE);
            voiceImg.setVisibility(View.GONE);
            voiceImg0.setVisibility(View.GONE);
        }

        @Override
        public void onEndOfSpeech() {
            Log.d(TAG, "结束说话");
            // Tells the page that speech has ended; the recognized text arrives later through
            // onResult.
            mAppView.loadUrl(CommUtil.formatJsMethod("distinguishVoice",
                    ""));
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, results.getResultString());
            // Every segment, including the last one, is merged into speechresult before isLast is
            // checked, so the final text is complete.
            printResult(results);
            if (isLast) {
                // 最后的结果
                voiceLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                // This cast fails with ClassCastException unless the background of loadingImg is
                // an AnimationDrawable.
                AnimationDrawable mAnimationDrawable = (AnimationDrawable) loadingImg.getBackground();
                mAnimationDrawable.start();
                // The whole utterance is sent once, as a JSON string, to the page's voiceGet.
                mAppView.loadUrl(CommUtil.formatJsMethod("voiceGet", new Gson().toJson(speechresult)));
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // 此回调是为了显示声音的时时响应
            Log.d(TAG, "返回音频数据：" + data.length);
            // The page receives five times the volume, for example volume 4 gives 20.0. It is sent
            // only when both the volume and the audio buffer are nonzero; the log shows three
            // times the volume.
            double vo = volume + 0.0;
            Log.d(TAG, "返回音量：" + vo * 3);
            if (vo > 0 && data.length > 0) {
                mAppView.loadUrl(CommUtil.formatJsMethod("changeVoice",
                        new Gson().toJson(vo * 5)));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 获取与云端的会话id
            if (20001 == eventType) {
                String sid = obj.getString("session_id");
                Log.d(TAG, "session id =" + sid);
            }
        }
    };

    /**
     * Holds the return value of startListening; getVoice treats any nonzero value as a failure.
     */
    int ret = 0; // 函数调用返回值

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intellgent_speech);
        initView();
        application = (CIPApplication) getApplication();
        mVolleyUtil = new VolleyUtil(this, mHandler);
        gson = new Gson();
        // Loads the assistant page, whose scripts call the plugin registered in loadConfig.
        refreshHtml();
        // 初始化识别无UI识别对象
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        mIat.stopListening();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // initView must run after setContentView, because findViewById searches the layout that
        // was set.
        startImg = (ImageView) findViewById(R.id.speech_start_btn);
        voiceImg = (ImageView) findViewById(R.id.speech_state_img);
        voiceImg0 = (ImageView) findViewById(R.id.speech_state_img0);
        voiceBack = (LinearLayout) findViewById(R.id.voice_back);
        helpText = (TextView) findViewById(R.id.voice_help);
        webViewLayout = (LinearLayout) findViewById(R.id.intellgent_speech_webview);
        resultLayout = (LinearLayout) findViewById(R.id.speech_result_layout);
        searchNoneLayout = (RelativeLayout) findViewById(R.id.speech_search_none_layout);
        voiceLayout = (RelativeLayout) findViewById(R.id.speech_voice);
        loadingLayout = (RelativeLayout) findViewById(R.id.speech_loading);

        loadingImg = (ImageView) findViewById(R.id.speech_loading_img);
        resultList = (ListView) findViewById(R.id.result_list);
        keyWord = (TextView) findViewById(R.id.key_word);
        resultText = (TextView) findViewById(R.id.speech_result);
    }

    @Override
    protected ViewGroup buildWebContainer() {
        // The web view is placed in the same container that initView stores as webViewLayout.
        return (ViewGroup) findViewById(R.id.intellgent_speech_webview);
    }

    @Override
    protected void loadConfig(IFlyPreferences preferences, List<PluginEntry> pluginEntries) {
        super.loadConfig(preferences, pluginEntries);
        // The page's calls to the name "IntelligentSpeechPlugin" are routed to execute below.
        pluginEntries.add(new PluginEntry("IntelligentSpeechPlugin", new IntelligentSpeechPlugin()));
    }

    /**
     * This is an inner class so that it can reach mIat and getVoice on the activity.
     */
    private class IntelligentSpeechPlugin extends AbsPlugin {
        @Override
        public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {

            // Returns true for the two handled actions and false for any other. callbackContext is
            // not used; results reach the page through loadUrl instead.
            if (TextUtils.equals("getVoice", action)) {
                getVoice();
                return true;
            } else if (TextUtils.equals("stopVoice", action)) {
                mIat.stopListening();
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for every message, so no message is handled here.
        return false;
    }


    /**
     * 刷新Html
     */
    private void refreshHtml() {
        // handleUrl turns the page name into the URL that is loaded.
        loadUrl(application.handleUrl("intelligent-assistant.html"));
    }


    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        // A value of "en_us" selects English with no accent. Any other value, including the
        // default "mandarin", selects Chinese and is passed as the accent.
        String lag = application.getString("iat_language_preference", "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", lag);
        }
        // 设置语音前端点
        mIat.setParameter("vad_bos", application.getString("iat_vadbos_preference", "2000"));
        // 设置语音后端点
        mIat.setParameter("vad_eos", application.getString("iat_vadeos_preference", "1000"));

        // 设置标点符号
        mIat.setParameter("asr_ptt", application.getString("iat_punc_preference", "0"));
        // 设置音频格式和保存路径
        mIat.setParameter("audio_format", "pcm");
        // The path is fixed, so every session uses the same file under external storage.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()
                + "/msc/pcm.wav");
    }


    /**
     * 听写结果
     *
     * @param results
     */
    private void printResult(RecognizerResult results) {
        // The text comes from parseIatResult, and sn is read separately from the same JSON string.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString gives "" when sn is missing. If the JSON fails to parse, sn stays null and
            // the text is stored under a null key, which LinkedHashMap allows.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);

        // The whole map is rejoined on every call, so speechresult always holds every segment
        // received so far, in order.
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        speechresult = resultBuffer.toString();
    }

    /**
     * 语音搜索
     */
    private void getVoice() {
        //先判断网络连接是否正常
        if (NetStateUtil.isNetworkConnected(IntelligentSpeechActivity.this)) {
            // Earlier segments are cleared so that they cannot leak into the new speechresult.
            mIatResults.clear();
            speechresult = "";
            setParam();
            ret = mIat.startListening(mRecognizerListener);
            // A nonzero ret is reported both to the page's voiceError and as a toast.
            if (ret != 0) {
                mAppView.loadUrl(CommUtil.formatJsMethod("voiceError",
                        new Gson().toJson("听写失败,错误码：" + ret)));
                BaseToast.showToastNotRepeat(this, "听写失败,错误码：" + ret, 2000);
            }
        } else {
            BaseToast.showToastNotRepeat(this, "网络未连接，请先连接网络！", 2000);
        }
    }


    public void dialogCreate() {
        // Builds the help dialog with all five rows hidden but does not show it. It must run
        // before setHelp, which uses the row fields assigned here.
        builder = new AlertDialog.Builder(this);
        helpContent = getLayoutInflater().inflate(R.layout.speech_search_help_dialog, null);
        tv_know = helpContent.findViewById(R.id.tv_know);
        line1 = (TextView) helpContent.findViewById(R.id.help_txt_line1);
        line2 = (TextView) helpContent.findViewById(R.id.help_txt_line2);
        line3 = (TextView) helpContent.findViewById(R.id.help_txt_line3);
        line4 = (TextView) helpContent.findViewById(R.id.help_txt_line4);
        line5 = (TextView) helpContent.findViewById(R.id.help_txt_line5);
        linearLayout1 = (LinearLayout) helpContent.findViewById(R.id.help_line1);
        linearLayout2 = (LinearLayout) helpContent.findViewById(R.id.help_line2);
        linearLayout3 = (LinearLayout) helpContent.findViewById(R.id.help_line3);
        linearLayout4 = (LinearLayout) helpContent.findViewById(R.id.help_line4);
        linearLayout5 = (LinearLayout) helpContent.findViewById(R.id.help_line5);
        linearLayout1.setVisibility(View.GONE);
        linearLayout2.setVisibility(View.GONE);
        linearLayout3.setVisibility(View.GONE);
        linearLayout4.setVisibility(View.GONE);
        linearLayout5.setVisibility(View.GONE);
        dialog = builder.create();
        dialog.setView(helpContent, 0, 0, 0, 0);
        tv_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * setHelp runs only when this flag is true and helpString is not blank.
     */
    private boolean isGetHelpString = false;

    public void setHelp() {
        if (isGetHelpString && StringUtils.isNotBlank(helpString)) {
            // Drops the first and last characters and splits on commas, for example ["查社保","天气"]
            // gives "查社保" and "天气", each still quoted.
            String[] helpStrins = helpString.substring(1, helpString.length() - 1).split(",");
            // A bubble sort by length, ascending, so the shortest phrases are placed first.
            for (int i = helpStrins.length - 1; i >= 0; i--) {
                for (int j = 0; j < i; j++) {
                    if (helpStrins[j].length() > helpStrins[j + 1].length()) {
                        String temp = helpStrins[j];
                        helpStrins[j] = helpStrins[j + 1];
                        helpStrins[j + 1] = temp;
                    }
                }
            }
            int one = 0;
            int two = 0;
            int three = 0;
            int four = 0;
            int five = 0;
            line1.setText("");
            line2.setText("");
            line3.setText("");
            line4.setText("");
            line5.setText("");
            for (String helpStrin : helpStrins) {
                if (StringUtils.isNotBlank(helpStrin)) {
                    // Entries longer than 8 characters, including the quotes, are skipped.
                    if (helpStrin.length() > 8) {
                        continue;
                    }
                    // Strips the surrounding quote characters.
                    helpStrin = helpStrin.substring(1, helpStrin.length() - 1);
                    // A row accepts phrases while its running width is below 12, so the phrase
                    // that starts a row can push it past 12. With widths 4, 4 and 4, row one
                    // reaches 12 and the next phrase goes to row two. Phrases that come after row
                    // five is full are dropped.
                    if (one < 12) {
                        linearLayout1.setVisibility(View.VISIBLE);
                        line1.setText(line1.getText() + helpStrin + "   ");
                        one += getLengthCode(helpStrin);
                    } else if (two < 12) {
                        linearLayout2.setVisibility(View.VISIBLE);
                        line2.setText(line2.getText() + helpStrin + "   ");
                        two += getLengthCode(helpStrin);
                    } else if (three < 12) {
                        linearLayout3.setVisibility(View.VISIBLE);
                        line3.setText(line3.getText() + helpStrin + "   ");
                        three += getLengthCode(helpStrin);
                    } else if (four < 12) {
                        linearLayout4.setVisibility(View.VISIBLE);
                        line4.setText(line4.getText() + helpStrin + "   ");
                        four += getLengthCode(helpStrin);
                    } else if (five < 12) {
                        linearLayout5.setVisibility(View.VISIBLE);
                        line5.setText(line5.getText() + helpStrin + "   ");
                        five += getLengthCode(helpStrin);
                    }
                }
            }
        }
    }

    /**
     * Returns a display width: 3 for up to 2 characters, 4 for 3 or 4, 6 for 5 or 6, and 3 for
     * anything longer, from the initial value.
     */
    public int getLengthCode(String code) {
        int result = 3;
        if (code.length() <= 2) {
            result = 3;
        } else if (code.length() == 3 || code.length() == 4) {
            result = 4;
        } else if (code.length() == 5 || code.length() == 6) {
            result = 6;
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 退出时释放连接
        mIat.cancel();
        mIat.destroy();
    }
}
