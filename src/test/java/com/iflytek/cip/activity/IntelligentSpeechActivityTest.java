/*
 * Drives the speech screen through its IntelligentSpeechPlugin getVoice action and reads what the
 * screen sends back to the page. Without an engine, the error reaches voiceError with code 21001,
 * a toast shows the message, and the start button returns. With results set on SpeechRecognizer,
 * the words of each ws entry are joined into one string for voiceGet. The last test sends the
 * page's two requests through InformationListActivityTest's helper: the default area first, then
 * that area's services, which must include the recognised service name.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iflytek.cip.R;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.croods.cross.core.controller.IFlyWebViewImpl;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 智能语音：页面要求听写，没有识别引擎时页面和提示都得到“未安装”的错误，开始按钮恢复。 */
@RunWith(RobolectricTestRunner.class)
public class IntelligentSpeechActivityTest extends WithServer {

    @Test
    public void listeningWithoutAnEngineReportsTheErrorToThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntelligentSpeechActivity.class);
        IntelligentSpeechActivity screen = Robolectric.buildActivity(IntelligentSpeechActivity.class, intent).setup().get();
        WebView page = findWebView(screen.getWindow().getDecorView());

        IFlyWebViewImpl.CrossBridge bridge = (IFlyWebViewImpl.CrossBridge) shadowOf(page).getJavascriptInterface("CrossBridge");
        bridge.exec("IntelligentSpeechPlugin", "getVoice", "onVoice", "{}");
        // Idling the main looper runs what the plugin posted before the assertions read the page.
        shadowOf(Looper.getMainLooper()).idle();

        // The page gets the message with its code in parentheses, while the toast shows the
        // message alone.
        assertEquals("javascript:voiceError(\"未安装语音识别组件(错误码:21001)\")", shadowOf(page).getLastLoadedUrl());
        assertEquals("未安装语音识别组件", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.speech_start_btn).getVisibility());
        // A hidden speech_state_img0 with the start button shown means the screen has left its
        // listening state.
        assertEquals(View.GONE, screen.findViewById(R.id.speech_state_img0).getVisibility());
    }

    @Test
    public void recognisedWordsReachThePage() {
        // The result holds two word groups, 社保 and 查询. They are joined without a separator into
        // 社保查询, which the assertion below expects.
        SpeechRecognizer.setResults("{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"社保\"}]},{\"cw\":[{\"w\":\"查询\"}]}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntelligentSpeechActivity.class);
        IntelligentSpeechActivity screen = Robolectric.buildActivity(IntelligentSpeechActivity.class, intent).setup().get();
        WebView page = findWebView(screen.getWindow().getDecorView());

        IFlyWebViewImpl.CrossBridge bridge = (IFlyWebViewImpl.CrossBridge) shadowOf(page).getJavascriptInterface("CrossBridge");
        bridge.exec("IntelligentSpeechPlugin", "getVoice", "onVoice", "{}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("javascript:voiceGet(\"社保查询\")", shadowOf(page).getLastLoadedUrl());
        // speech_loading is shown once the words have been handed to the page.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.speech_loading).getVisibility());
    }

    @Test
    public void recognisedTextIsLookedUpAmongTheServicesOfTheDefaultArea() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntelligentSpeechActivity.class);
        IntelligentSpeechActivity screen = Robolectric.buildActivity(IntelligentSpeechActivity.class, intent).setup().get();
        WebView page = findWebView(screen.getWindow().getDecorView());
        // The idle lets the screen load its page before the page's file is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InformationListActivityTest.pageOf(page).exists());

        // 页面 voiceGet("社保查询")：默认区域，再取该区域的服务按名称查找
        String areaId = InformationListActivityTest.request(page, "3149ec3257a04a6c9be0c46cdd32abb3", "{}")
                .getJSONObject("data").getString("areaId");
        // The areaId taken from the default-area answer limits the service list to that area.
        JSONArray services = InformationListActivityTest.request(page, "0a1d48306bba45a8b237d0db5586dcb7",
                "{\"areaId\":\"" + areaId + "\"}").getJSONArray("data");
        // The check runs on the serialized array, so any service whose serviceName is 社保查询 passes.
        assertTrue(services.toString(), services.toString().contains("\"serviceName\":\"社保查询\""));
    }

    /**
     * Searches depth-first, children in index order, and returns the first WebView found, or null
     * when the tree holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
