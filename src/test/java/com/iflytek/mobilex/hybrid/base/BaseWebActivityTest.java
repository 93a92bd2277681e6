package com.iflytek.mobilex.hybrid.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.PluginResult;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseWebActivityTest {

    @Test
    public void pageLoadsAndItsEventsReachTheScreen() {
        WebTestActivity screen = WebTestActivity.start(WebTestActivity.class);
        assertEquals(WebTestActivity.PAGE, screen.lastScript());

        Shadows.shadowOf(screen.webView()).getWebViewClient().onPageFinished(screen.webView(), WebTestActivity.PAGE);
        assertEquals(WebTestActivity.PAGE, screen.finishedUrl);

        Shadows.shadowOf(screen.webView()).getWebViewClient()
                .onReceivedError(screen.webView(), -6, "net::ERR_CONNECTION_REFUSED", WebTestActivity.PAGE);
        assertEquals(View.GONE, screen.webView().getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Application Error:-6", Shadows.shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void unknownPluginOrActionAnswersAnError() {
        WebTestActivity screen = WebTestActivity.start(WebTestActivity.class);

        screen.exec("NoSuchPlugin", "get", "onAnswer", "{}");
        assertEquals("javascript:onAnswer(null,10001,\"插件NoSuchPlugin不存在\",false);", screen.lastScript());

        screen.exec("StoragePlugin", "clear", "onAnswer", "{}");
        assertEquals("javascript:onAnswer(null,10002,\"插件StoragePlugin不支持方法clear\",false);", screen.lastScript());

        screen.exec("StoragePlugin", "get", "onAnswer", "not json");
        assertEquals("javascript:onAnswer(null,20001,\"参数格式错误\",false);", screen.lastScript());
    }

    /** A screen whose own plugin starts an activity and asks for a permission. */
    public static class AskingActivity extends WebTestActivity {
        final AbsPlugin asker = new AbsPlugin() {
            @Override
            public boolean execute(String action, String rawArgs, CallbackContext callbackContext) {
                // 持续回调：两次进度，然后结束
                for (int i = 1; i <= 2; i++) {
                    PluginResult progress = new PluginResult(10000, "{\"n\":" + i + "}");
                    progress.setKeepCallback(true);
                    callbackContext.sendPluginResult(progress);
                    scripts.add(lastScript());
                }
                callbackContext.sendPluginResult(new PluginResult(-2));
                scripts.add(lastScript());
                callbackContext.success();
                return "watch".equals(action);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                result = requestCode + ":" + resultCode + ":" + intent.getStringExtra("picked");
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                result = requestCode + ":" + permissions[0] + ":" + grantResults[0];
            }
        };
        String result;
        final List<String> scripts = new ArrayList<String>();

        @Override
        protected void loadConfig(IFlyPreferences preferences, List<PluginEntry> entries) {
            super.loadConfig(preferences, entries);
            entries.add(new PluginEntry("AskPlugin", asker));
        }
    }

    @Test
    public void activityAndPermissionResultsReachThePluginThatAsked() {
        AskingActivity screen = WebTestActivity.start(AskingActivity.class);
        assertSame(screen, screen.asker.activityInterface.getActivity());
        assertSame(screen.mAppView, screen.asker.webView);

        Intent pick = new Intent(Intent.ACTION_PICK);
        screen.asker.activityInterface.startActivityForResult(screen.asker, pick, 7);
        Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("picked", "a.jpg"));
        assertEquals("7:-1:a.jpg", screen.result);

        screen.asker.activityInterface.requestPermissions(screen.asker, 8, new String[]{"android.permission.CAMERA"});
        screen.onRequestPermissionsResult(8, new String[]{"android.permission.CAMERA"}, new int[]{0});
        assertEquals("8:android.permission.CAMERA:0", screen.result);
    }

    @Test
    public void keptCallbackAnswersUntilItIsClosed() {
        AskingActivity screen = WebTestActivity.start(AskingActivity.class);

        screen.exec("AskPlugin", "watch", "onProgress", "{}");
        assertEquals(Arrays.asList(
                "javascript:onProgress({\"n\":1},10000,\"\",true);",
                "javascript:onProgress({\"n\":2},10000,\"\",true);",
                "javascript:onProgress(null,-2,\"\",false);"), screen.scripts);
        assertEquals("javascript:onProgress(null,-2,\"\",false);", screen.lastScript());
    }
}
