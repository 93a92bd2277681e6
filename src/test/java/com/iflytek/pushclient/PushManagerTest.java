/*
 * Drives the push client end to end against a local PushServer. startServerForANewClient clears
 * cached singletons and copies the server's client settings into system properties. setUp then
 * registers the anonymous receiver and creates PushService from the intent that was recorded as
 * started, because Robolectric only records service starts. The tests trigger pushes through
 * server.send and act for the system by building PushService from the saved intents of
 * notifications and alarms. They wait with await, which idles the main looper until the receiver's
 * received lines or the server's events show the expected result.
 */
package com.iflytek.pushclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.iflytek.pushclient.core.auth.AppRegistry;
import com.iflytek.pushclient.core.auth.PushManager2;
import com.iflytek.pushclient.core.auth.PushTimeAlarmManager;
import com.iflytek.pushclient.core.config.ConfigManager;
import com.iflytek.pushclient.core.db.PushDatabase;
import com.iflytek.pushclient.core.device.Environment2;
import com.iflytek.pushclient.core.packet.PushProto.PushMessage2.MessageType;
import com.iflytek.pushclient.manager.PushService;
import com.iflytek.pushclient.util.PushSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import pushserver.PushServer;

/** The push client as CIPApplication.onCreate starts it (initPush), against the push stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    private PushServer server;
    private android.app.Application app;
    private String appId;
    /**
     * Each receiver callback appends one line, such as "bind 0" or "message m1 你好". The tests
     * match these exact strings with contains or count.
     */
    private final List<String> received = new CopyOnWriteArrayList<String>();

    /** The app side: what a PushReceiver subclass is told. */
    private final PushReceiver receiver = new PushReceiver() {
        @Override
        protected void onBind(Context context, String did, String appId, int errorCode) {
            received.add("bind " + errorCode);
        }

        @Override
        protected void onClickNotification(Context context, String msgId, String title, String content, String extra) {
            received.add("click " + msgId + " " + title);
        }

        @Override
        protected void onMessage(Context context, String msgId, byte[] content) {
            // The bytes are decoded with the platform's default charset.
            received.add("message " + msgId + " " + new String(content));
        }

        // Tag results are ignored and add no line.
        @Override
        protected void onTags(Context context, String oper, String content, int errcode) {
        }

        @Override
        protected void onUnBind(Context context, String did, String appId, int errorCode) {
            received.add("unbind " + errorCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Must come first: the singletons are cleared and the client properties set before the
        // service below reads them.
        server = startServerForANewClient();
        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter("com.iflytek.pushclient.action.MESSAGE");
        filter.addAction("com.iflytek.pushclient.action.RECEIVE");
        filter.addAction("com.iflytek.pushclient.action.notification.CLICK");
        // Registered before the service is created so that the "bind 0" broadcast is not missed.
        app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        // CIPApplication.onCreate 已调用 initPush：PushManager.startWork 启动了推送服务并发出绑定广播
        appId = app.getString(com.iflytek.cip.R.string.msc_app_id);
        createStartedPushService(app);
        await(() -> received.contains("bind 0"));
        // Waits until the server has logged an event starting with "LOGIN d".
        await(() -> hasEvent("LOGIN d"));
    }

    @After
    public void tearDown() {
        // The client singleton is stopped before the server it is connected to.
        PushManager2.getInstance(app).stop();
        server.stop();
    }

    @Test
    public void messageReachesTheAppOnceAndStopWorkClosesTheConnection() throws Exception {
        // m1 is sent twice, and m2 only after the repeat. Once m2 has arrived, the repeat has had
        // its turn, so m1 must be counted exactly once.
        assertEquals(1, server.send(appId, "m1", MessageType.MESSAGE, "t", "你好"));
        server.send(appId, "m1", MessageType.MESSAGE, "t", "你好");
        server.send(appId, "m2", MessageType.MESSAGE, "t", "再见");
        await(() -> received.contains("message m2 再见"));
        assertEquals(1, count("message m1 你好"));

        // Stopping work must make the server log "CLOSED d" and the app receive "unbind 0".
        PushManager.stopWork(app);
        await(() -> hasEvent("CLOSED d"));
        await(() -> received.contains("unbind 0"));
    }

    @Test
    public void notificationIsShownAndItsClickOpensTheApp() throws Exception {
        server.send(appId, "n1", MessageType.NOTIFICATION, "停水通知", "明天停水");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("停水通知", n.extras.getString(Notification.EXTRA_TITLE));

        // 点击通知：系统以通知的 PendingIntent 启动推送服务
        Robolectric.buildService(PushService.class, shadowOf(n.contentIntent).getSavedIntent()).create().startCommand(0, 2);
        // Running the saved content intent must broadcast the click with the message id and title.
        // It must also start the launch activity of the app's own package, which the next
        // assertion compares.
        await(() -> received.contains("click n1 停水通知"));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(launch.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void swipingOneNotificationAwayIsNoTapOnAnother() throws Exception {
        server.send(appId, "n-101", MessageType.NOTIFICATION, "停水通知", "明天停水");
        server.send(appId, "n-102", MessageType.NOTIFICATION, "停电通知", "明天停电");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test looks up each notification by the hashCode of its message id, so both must be
        // posted under those ids.
        await(() -> shadowOf(nm).size() == 2);

        // 划掉 n-101，再点击 n-102
        Notification swiped = shadowOf(nm).getNotification("n-101".hashCode());
        // Running n-101's delete intent must not count as a tap. Tapping n-102 afterwards must
        // give exactly one click line, for n-102.
        Robolectric.buildService(PushService.class, shadowOf(swiped.deleteIntent).getSavedIntent()).create().startCommand(0, 2);
        Notification tapped = shadowOf(nm).getNotification("n-102".hashCode());
        Robolectric.buildService(PushService.class, shadowOf(tapped.contentIntent).getSavedIntent()).create().startCommand(0, 3);
        await(() -> received.contains("click n-102 停电通知"));
        assertEquals(1, count("click n-102 停电通知"));
    }

    @Test
    public void notificationOutsideThePushTimeWaitsForTheWindowAlarm() throws Exception {
        List<PushTimeSet> window = new ArrayList<PushTimeSet>();
        for (int day = 0; day < 7; day++) {
            // The window is one second after midnight on each of the seven days, so a message sent
            // during the test almost always falls outside it.
            window.add(new PushTimeSet(day, "00:00:00", "00:00:01"));
        }
        PushManager.setPushTime(app, window, -1);
        // Runs the work posted by setPushTime before the message is sent.
        shadowOf(Looper.getMainLooper()).idle();
        server.send(appId, "n2", MessageType.NOTIFICATION, "缴费提醒", "本月水费");
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The message is held back, so the sign of it is a broadcast alarm, not a notification.
        await(() -> findBroadcastAlarm(am) != null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // 闹钟定在明天窗口开始时；到时缓存的通知才显示
        ShadowAlarmManager.ScheduledAlarm alarm = findBroadcastAlarm(am);
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // Sending the alarm's PendingIntent directly acts as the alarm going off. Only after that
        // may the held notification appear.
        alarm.operation.send();
        await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals("缴费提醒", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void heartbeatAlarmSendsAHeartbeatOnTheConnection() throws Exception {
        PushManager.setHeartRate(4000, -1, app);
        // This treats 4000 as the interval in milliseconds: a quarter of it is 1000 ms, and 1100
        // ms is past that.
        Thread.sleep(1100); // 距上次发送超过心跳间隔的四分之一
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm is taken to be the heartbeat alarm. Its saved intent starts
        // PushService, as the system would.
        Intent alarm = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(PushService.class, alarm).create().startCommand(0, 2);
        // Advances the looper clock by three seconds so that delayed posts run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        await(() -> hasEvent("HEARTBEAT d"));
    }

    /** Forgets the push client of an earlier test and points the next one at a new push stand-in. */
    public static PushServer startServerForANewClient() throws Exception {
        for (Class<?> c : new Class<?>[] { PushManager2.class, ConfigManager.class, AppRegistry.class,
                PushSettings.class, PushDatabase.class, PushTimeAlarmManager.class, Environment2.class }) {
            // Clears the static instance field of each of the seven classes, so nothing from an
            // earlier test's client is reused.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        PushServer server = new PushServer();
        server.start(0, 0);
        // Each client property becomes a system property, which points the new client at this
        // server.
        for (Map.Entry<String, String> p : server.clientProperties().entrySet()) {
            System.setProperty(p.getKey(), p.getValue());
        }
        return server;
    }

    /** Creates the push service as the system does after startWork (CIPApplication.initPush) started it. */
    public static void createStartedPushService(android.app.Application app) {
        Intent started;
        do {
            // Skips intents for other services. If no PushService intent was recorded,
            // getNextStartedService returns null and the call on it throws.
            started = shadowOf(app).getNextStartedService();
        } while (!PushService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
    }

    private static ShadowAlarmManager.ScheduledAlarm findBroadcastAlarm(AlarmManager am) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // Only broadcast PendingIntents count. Null means none is scheduled yet, and await
            // then keeps waiting.
            if (alarm.operation != null && shadowOf(alarm.operation).isBroadcast()) {
                return alarm;
            }
        }
        return null;
    }

    private boolean hasEvent(String prefix) {
        // Matches by prefix, so "LOGIN d" also matches any longer event that starts with it.
        return server.events().stream().anyMatch(e -> e.startsWith(prefix));
    }

    private int count(String s) {
        int n = 0;
        for (String r : received) {
            if (r.equals(s)) {
                n++;
            }
        }
        return n;
    }

    /** Runs the main looper (broadcasts) until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each idle, so nothing is idled if it already holds.
        // After 10 seconds the "timed out" assertion fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
