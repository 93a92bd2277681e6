package com.iflytek.cip.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alarm.daemon.service.WorkService;
import com.alarm.daemon.utils.TimeUitl;
import com.google.gson.Gson;
import com.iflytek.mobilex.hybrid.base.WebTestActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 公交到站提醒：页面设下的提醒时间一到，守护服务发出应用内提醒广播，公交页面读到线路信息。 */
@RunWith(RobolectricTestRunner.class)
public class AlarmPluginTest {

    private static final String BUS = "{\"line\":\"K1\",\"station\":\"市政府\"}";

    @Test
    public void reminderTimeSetByThePageWakesUpTheBusPageOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(WorkService.class).create().startCommand(0, 1);
        WebTestActivity screen = WebTestActivity.start(WebTestActivity.class);

        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        screen.exec("AlarmPlugin", "nextTime", "onNext",
                "{\"next_wake_up_time\":\"" + now + "\",\"bus_line_info\":" + new Gson().toJson(BUS) + "}");
        assertEquals(0, reminders(app));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, reminders(app));
        assertEquals(BUS, TimeUitl.getString(app, "bus_line_info", ""));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, reminders(app));
    }

    private static int reminders(Application app) {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (WorkService.WAKE_UP_BUS_REMIND.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }
}
