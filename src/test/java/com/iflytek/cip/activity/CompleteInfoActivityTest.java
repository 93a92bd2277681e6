/*
 * Drives CompleteInfoActivity in register mode by calling CompleteInfoPlugin actions through its
 * web view's CrossBridge interface, as the page's script would. The first test follows an option
 * pick. The plugin starts an activity for result, the test builds that AgeActivity itself, clicks
 * a row, feeds the result back and reads the callback script the page was sent. The second test
 * registers the account first, then saves tags and waits for the screen to finish with RESULT_OK
 * while the application reports a login.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.croods.cross.core.controller.IFlyWebViewImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The profile page after registering: its script picks options on the native list and saves the user's tags. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class CompleteInfoActivityTest extends WithServer {

    /** Started by the register screen with the new account. */
    private static CompleteInfoActivity start(String phone, String password) {
        // The three extras copy the register screen's launch. setup() takes the activity through
        // to resumed, so its web view is built before any exec call.
        Intent intent = new Intent().putExtra("mode", "mode_for_register").putExtra("phone", phone).putExtra("password", password);
        return Robolectric.buildActivity(CompleteInfoActivity.class, intent).setup().get();
    }

    private static WebView webView(Activity page) {
        // The web view is the first child of the complete_info_web_view container, not that view
        // itself, so child 0 is cast.
        return (WebView) ((ViewGroup) page.findViewById(R.id.complete_info_web_view)).getChildAt(0);
    }

    private static void exec(Activity page, String action, String callbackId, String args) {
        ((IFlyWebViewImpl.CrossBridge) shadowOf(webView(page)).getJavascriptInterface("CrossBridge"))
                .exec("CompleteInfoPlugin", action, callbackId, args);
    }

    @Test
    public void pickedOptionGoesBackToThePagesCallback() {
        CompleteInfoActivity page = start("13800000501", "abc123");
        // titleList is a JSON array held inside a string, so its quotes are escaped twice: once
        // for Java and once for the outer JSON. The callback id onAge is the function name that
        // the answer script calls.
        exec(page, "AgeSelectTitle", "onAge", "{\"params\":{\"id\":\"2\",\"optionsTittle\":\"年龄\","
                + "\"titleList\":\"[{\\\"id\\\":\\\"1\\\",\\\"optionValue\\\":\\\"18岁以下\\\"},{\\\"id\\\":\\\"2\\\",\\\"optionValue\\\":\\\"18-30岁\\\"}]\"}}");

        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        AgeActivity ages = Robolectric.buildActivity(AgeActivity.class, pick.intent).setup().get();
        ListView list = (ListView) ages.findViewById(R.id.lv_age);
        // Position 0 picks the first option, id 1, although id 2 was passed as the current one.
        // The assertion therefore proves the picked value comes back, not the one passed in.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(page).receiveResult(pick.intent, shadowOf(ages).getResultCode(), shadowOf(ages).getResultIntent());

        // The plugin answers by loading a javascript: URL, so the last loaded URL holds the
        // callback call with the picked option.
        String script = shadowOf(webView(page)).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:onAge({\"id\":\"1\"}"));
    }

    @Test
    public void saveLogsTheNewUserInThenKeepsTheTags() {
        LoginActivityTest.register("13800000502", "abc123");
        CompleteInfoActivity page = start("13800000502", "abc123");

        exec(page, "save", "onSave", "{\"params\":{\"userTag\":\"运动,旅游\"}}");
        // The save is given up to 500 idle passes to finish the screen before its result and the
        // login state are checked.
        for (int i = 0; i < 500 && !page.isFinishing(); i++) {
            LoginActivityTest.idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(((CIPApplication) RuntimeEnvironment.getApplication()).isLogin());
    }
}
