/*
 * Drives the bus arrival reminder end to end. WorkService is started, TrafficActivity loads
 * bus.html, and the page's CrossBridge calls AlarmPlugin.nextTime with the current minute and a
 * JSON-encoded bus record. The main looper's clock is then advanced in steps. No
 * WAKE_UP_BUS_REMIND broadcast has gone out right after the call. Within 30 seconds the page has
 * received javascript:requestBusLocation with the record and the vibrator is on. After 90 more
 * seconds exactly one reminder broadcast has been sent in total.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alarm.daemon.service.WorkService;
import com.google.gson.Gson;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.croods.cross.core.controller.IFlyWebViewImpl;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 公交到站提醒：页面经 AlarmPlugin 设下提醒时间，到点时守护服务提醒公交页面，手机震动，页面收到线路信息，只提醒一次。 */
@RunWith(RobolectricTestRunner.class)
public class TrafficActivityTest {

    /**
     * The bus record appears verbatim inside the requestBusLocation script, so its text must match
     * exactly.
     */
    private static final String BUS = "{\"line\":\"K1\",\"station\":\"市政府\"}";

    @Test
    public void reminderTimeSetByThePageVibratesAndAsksThePageForTheBusOnce() {
        CIPApplication app = (CIPApplication) RuntimeEnvironment.getApplication();
        // WorkService is created and started before the page sets a time, as the reminder is
        // delivered through it.
        Robolectric.buildService(WorkService.class).create().startCommand(0, 1);
        Intent intent = new Intent(app, TrafficActivity.class).putExtra("extra_url", "bus.html");
        TrafficActivity screen = Robolectric.buildActivity(TrafficActivity.class, intent).setup().get();
        WebView page = findWebView(screen.getWindow().getDecorView());

        // The wake-up time is the current minute in yyyy-MM-dd HH:mm, so it is already due once
        // the looper clock moves on.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        IFlyWebViewImpl.CrossBridge bridge = (IFlyWebViewImpl.CrossBridge) shadowOf(page).getJavascriptInterface("CrossBridge");
        bridge.exec("AlarmPlugin", "nextTime", "onNext",
                "{\"next_wake_up_time\":\"" + now + "\",\"bus_line_info\":" + new Gson().toJson(BUS) + "}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, reminders());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("javascript:requestBusLocation(" + BUS + ")", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals(1, reminders());
    }

    /**
     * Counts the broadcasts with action WAKE_UP_BUS_REMIND among all those the application has
     * sent. The list is not cleared between calls, so the count is cumulative across the test.
     */
    private static int reminders() {
        int count = 0;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (TrafficActivity.WAKE_UP_BUS_REMIND.equals(sent.getAction())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Searches the view tree depth-first, children in index order, and returns the first WebView
     * found, or null when the tree has none.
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
