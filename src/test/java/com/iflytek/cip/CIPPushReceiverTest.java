/*
 * Each test starts a new push server through PushManagerTest and starts the push service inside
 * the Robolectric application. The test learns that the bind, message and tag callbacks have run
 * by polling the receiver's log lines under the tag CIPPushReceiver. The server records what it
 * sees as event strings such as "LOGIN d...", and tests wait on those with await instead of fixed
 * sleeps. The cases cover a normal first bind, a start while the server is down, a late bind
 * answer, and set, append and delete tag operations.
 */
package com.iflytek.cip;

import static com.iflytek.pushclient.PushManagerTest.await;
import static com.iflytek.pushclient.PushManagerTest.createStartedPushService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;

import com.iflytek.cip.application.CIPApplication;
import com.iflytek.pushclient.InternalConstant;
import com.iflytek.pushclient.PushManager;
import com.iflytek.pushclient.PushManagerTest;
import com.iflytek.pushclient.core.auth.PushManager2;
import com.iflytek.pushclient.core.packet.PushProto.PushMessage2.MessageType;
import com.iflytek.pushclient.util.PushSettings;
import com.iflytek.pushclient.util.ThreadPoolManager2;

import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import pushserver.PushServer;

/** 应用的推送接收者 CIPPushReceiver：应用启动(CIPApplication.initPush)后，推送客户端把绑定结果、消息和标签结果交给它。 */
@RunWith(RobolectricTestRunner.class)
public class CIPPushReceiverTest {

    /**
     * Not final because one test replaces it with a new server on the same port; tearDown stops
     * whichever instance is current.
     */
    private PushServer server;
    private Application app;
    private String appId;

    @Before
    public void setUp() throws Exception {
        server = PushManagerTest.startServerForANewClient();
        app = RuntimeEnvironment.getApplication();
        // The application's push id; server.send addresses a message to the clients of this id.
        appId = app.getString(R.string.msc_app_id);
    }

    @After
    public void tearDown() {
        PushManager2.getInstance(app).stop();
        server.stop();
    }

    @Test
    public void aMessageReachesTheAppAndTheFirstBindIsSaved() throws Exception {
        createStartedPushService(app);
        await(() -> logged("onBind | did = d"));
        assertEquals("success", PushSettings.getInstance(app).getStringSetting(InternalConstant.SETTING_1ST_BIND_AFTER_INSTALL, ""));
        // Waiting for the LOGIN event first makes sure the client is known to the server before
        // the message is sent to it.
        await(() -> server.events().stream().anyMatch(e -> e.startsWith("LOGIN d")));
        assertEquals(1, server.send(appId, "m1", MessageType.MESSAGE, "t", "你好"));
        await(() -> logged("onMessage | msgId = m1, content = 你好"));
    }

    @Test
    public void startedOfflineItLogsInAndBindsWhenTheNetworkIsBack() throws Exception {
        // The port is taken from the address the client was configured with, so the restarted
        // server is reachable at that same address.
        int port = URI.create(System.getProperty("pushclient.server")).getPort();
        server.stop(); // 启动时推送服务器不可达
        createStartedPushService(app);
        shadowOf(Looper.getMainLooper()).idle();
        // Waits until the pool has no running task and nothing queued, so the failed first
        // connection attempt has fully ended before the server comes back.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) ThreadPoolManager2.executor;
        await(() -> executor.getActiveCount() == 0 && executor.getQueue().isEmpty());

        server = new PushServer();
        server.start(port, 0);
        // The connectivity broadcast prompts the client to try again, and idleFor then runs the
        // main-looper work it schedules within the next three seconds.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> logged("onBind | did = d"));
        await(() -> server.events().stream().anyMatch(e -> e.startsWith("LOGIN d")));
        assertEquals(1, server.send(appId, "m2", MessageType.MESSAGE, "t", "网络恢复"));
        await(() -> logged("onMessage | msgId = m2, content = 网络恢复"));
    }

    @Test
    public void theHeartbeatAlarmIsArmedWhenTheConnectionIsUpBeforeTheBindAnswer() throws Exception {
        server.bindDelay = 1500; // 绑定应答晚到，长连接先建立
        createStartedPushService(app);
        await(() -> server.events().stream().anyMatch(e -> e.startsWith("LOGIN d")));
        await(() -> logged("onBind | did = d"));
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Exactly one scheduled alarm whose PendingIntent starts a service must exist, meaning the
        // heartbeat was armed once even though the connection came up before the bind answer.
        assertEquals(1, shadowOf(am).getScheduledAlarms().stream().filter(a -> shadowOf(a.operation).isService()).count());
    }

    @Test
    public void presetTagsAreStoredOnceAndTheAppsTagsReachTheTagServer() throws Exception {
        createStartedPushService(app);
        await(() -> logged("onBind | did = d"));
        // 首次绑定后上报的基础预置标签已存下(errcode 0)
        await(() -> !PushSettings.getInstance(app).getStringSetting(InternalConstant.SETTING_BASIC_PRESET_TAGS, "").isEmpty());
        // Counts the binds so far, so the wait after the simulated relaunch looks for a new onBind
        // rather than matching the first one again.
        long binds = ShadowLog.getLogsForTag("CIPPushReceiver").stream().filter(l -> l.msg.startsWith("onBind")).count();
        ((CIPApplication) app).initPush(); // 下次启动再次绑定
        // Starting the service again after initPush stands for the next launch of the app.
        createStartedPushService(app);
        await(() -> ShadowLog.getLogsForTag("CIPPushReceiver").stream().filter(l -> l.msg.startsWith("onBind")).count() > binds);

        PushManager.setTags(app, "停水,停电");
        await(() -> logged("onTags | oper = setTags, content = 停水,停电, errcode = 0"));
        PushManager.appendTags(app, "缴费");
        await(() -> logged("onTags | oper = appendTags, content = 缴费, errcode = 0"));
        PushManager.delTags(app, "停水");
        await(() -> logged("onTags | oper = delTags, content = 停水, errcode = 0"));
        String did = PushManager2.getInstance(app).getDid();
        assertTrue(server.tags(did).contains("model=" + Build.MODEL));
        // Preset tags have the form key=value, so filtering out entries with '=' leaves the app's
        // own tags: 停水,停电 plus 缴费 minus 停水 gives 停电, 缴费, in that order.
        assertEquals(Arrays.asList("停电", "缴费"), server.tags(did).stream().filter(t -> !t.contains("=")).collect(Collectors.toList()));
        assertEquals(1, server.events().stream().filter(e -> e.startsWith("TAGS " + did + " BASIC_PRESET")).count()); // 下次绑定时不再上报
    }

    /**
     * Matches any earlier log line with this prefix, so a line logged in an earlier step of the
     * same test also satisfies a later wait.
     */
    private static boolean logged(String prefix) {
        return ShadowLog.getLogsForTag("CIPPushReceiver").stream().anyMatch(l -> l.msg.startsWith(prefix));
    }
}
