/*
 * Drives the service search page's native plugin through the WebView's CrossBridge JavaScript
 * interface, as the page's script would. Each answer is read from the javascript: URL the plugin
 * loads back into the WebView.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.iflytek.cip.application.CIPApplication;
import com.iflytek.croods.cross.core.controller.IFlyWebViewImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The service search page's history: newest first, each once, five at most, emptied on request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class SearchServiceActivityTest {

    /**
     * Looks up the WebView by id 100 and calls SearchServicePlugin with the action, onAnswer as
     * the callback and the JSON arguments. After an idle round, the last loaded URL holds the
     * callback call with its result.
     */
    private static String exec(SearchServiceActivity screen, String action, String args) {
        WebView web = (WebView) screen.findViewById(100);
        ((IFlyWebViewImpl.CrossBridge) shadowOf(web).getJavascriptInterface("CrossBridge"))
                .exec("SearchServicePlugin", action, "onAnswer", args);
        LoginActivityTest.idle();
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void historyKeepsTheFiveLastSearchesAndClears() {
        SearchServiceActivity screen = Robolectric.buildActivity(SearchServiceActivity.class).setup().get();
        assertTrue(shadowOf((WebView) screen.findViewById(100)).getLastLoadedUrl().endsWith("/page/search.html"));
        // Seven searches with 公积金 twice give the history 护照, 公积金, 驾照, 医保, 户籍. The repeat moved to
        // the front instead of appearing twice, and the oldest entry, 社保, fell off at five.
        for (String c : new String[]{"社保", "公积金", "户籍", "医保", "驾照", "公积金", "护照"}) {
            exec(screen, "addHistory", "{\"params\":{\"condition\":\"" + c + "\"}}");
        }

        assertEquals("javascript:onAnswer([{\"condition\":\"护照\"},{\"condition\":\"公积金\"},{\"condition\":\"驾照\"},"
                + "{\"condition\":\"医保\"},{\"condition\":\"户籍\"}],10000,\"\",false);", exec(screen, "getHistory", "{}"));
        assertEquals("javascript:onAnswer([],10000,\"\",false);", exec(screen, "clearHistory", "{}"));
        assertEquals("javascript:onAnswer([],10000,\"\",false);", exec(screen, "getHistory", "{}"));
    }
}
