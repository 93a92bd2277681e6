/*
 * Robolectric tests drive a BaseWebView's chrome client with prompt messages made from
 * BrowserCore.RPEFIX and a JSON array of service class name, action and callback, with the
 * arguments passed as the prompt's default value. The prompt helper captures the string the bridge
 * completes the JsPromptResult with, so synchronous answers are read back directly, while callback
 * answers are checked through the last URL the shadowed view loaded.
 */
package com.iflytek.mobileXCorebusiness.webcoreFramework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.iflytek.mobileXCorebusiness.browserFramework.base.BaseWebView;
import com.iflytek.mobileXCorebusiness.browserFramework.components.AbsComponents;
import com.iflytek.mobileXCorebusiness.browserFramework.components.ComponentsResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 网页经 prompt("iflytek:" + [服务名, 动作, 回调], 参数) 调用本地组件，结果同步返回或回调到页面的 js 方法。 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BrowserCorePromptBridgeTest {

    /** 网页按类名调用的组件：echo 同步返回第一个参数，later 经回调返回 */
    public static class EchoComponents extends AbsComponents {
        @Override
        protected void onInit(Context context, BrowserCore browserCore) {
        }

        @Override
        protected ComponentsResult onExec(String action, String callback, JSONArray args) throws Exception {
            if ("echo".equals(action)) {
                // The package-name prefix lets the test check that the component sees the same
                // package as the web view.
                return new ComponentsResult("OK", getContext().getPackageName() + ":" + args.getString(0));
            }
            // Any action other than echo answers through the page callback; with args ["42"] and
            // callback onDone, quote yields "42" and the page receives
            // javascript:onDone({code:"OK",message:"42"});. Returning null makes the prompt answer
            // an empty string.
            getBrowserCore().loadFrameJavaScript(OK, JSONObject.quote(args.getString(0)), callback);
            return null;
        }
    }

    /** 不是组件的类：网页用它的类名调用时不会被创建 */
    public static class NotComponents {
        /**
         * Counts constructions so a test can prove the bridge rejects this class without ever
         * creating it.
         */
        static int made;

        public NotComponents() {
            made++;
        }
    }

    private BaseWebView webView;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new BaseWebView(activity);
    }

    private String prompt(String service, String action, String callback, String args) {
        // A one-element array lets the anonymous receiver write the answer, since it can only
        // capture an effectively final local.
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                answer[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        // For the echo test the message is the prefix followed by ["…EchoComponents","echo",""].
        String message = BrowserCore.RPEFIX + new JSONArray().put(service).put(action).put(callback);
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "file:///index.html", message, args, result);
        // Stays null if the bridge never completes the prompt result.
        return answer[0];
    }

    @Test
    public void promptReachesComponentByClassNameAndAnswersSynchronously() throws Exception {
        JSONObject res = new JSONObject(prompt(EchoComponents.class.getName(), "echo", "", "[\"hello\"]"));
        assertEquals("OK", res.getString("code"));
        assertEquals(webView.getContext().getPackageName() + ":hello", res.getString("message"));

        JSONObject missing = new JSONObject(prompt("com.example.NoSuchComponents", "echo", "", "[]"));
        assertEquals("Error", missing.getString("code"));

        JSONObject notComponents = new JSONObject(prompt(NotComponents.class.getName(), "echo", "", "[]"));
        assertEquals("Error", notComponents.getString("code"));
        assertEquals(0, NotComponents.made);
    }

    @Test
    public void asyncResultGoesToThePageCallback() {
        assertEquals("", prompt(EchoComponents.class.getName(), "later", "onDone", "[\"42\"]"));
        assertEquals("javascript:onDone({code:\"OK\",message:\"42\"});", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void destroyTellsThePageTheAppExits() {
        webView.onDestroy();
        assertEquals("javascript:onAppExit()", shadowOf(webView).getLastLoadedUrl());
    }
}
