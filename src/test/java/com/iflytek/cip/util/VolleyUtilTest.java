/*
 * Starts one MServer for the class on a free port and sends VolleyUtil requests by method id. Each
 * answer reaches the shared Handler, which queues it with its what value, and await drains the
 * main looper until one arrives. loginBySms chains two calls and stores the returned account and
 * userId; the head-picture and logout tests need it first. The error tests change the network
 * state, the address held by ServerAPI, or the server-side token. They then check the SoapResult
 * code, the cleared userId and the exit_login event posted on MessageBus.
 */
package com.iflytek.cip.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.domain.UserHeadPic;
import com.iflytek.mobilex.uniform.ServerAPI;
import com.squareup.otto.Subscribe;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.MServer;

/** VolleyUtil: a request reaches the mserver stand-in and its SoapResult comes back to the caller's Handler. */
@RunWith(RobolectricTestRunner.class)
public class VolleyUtilTest {

    /**
     * Shared by every test in the class; it is started once in startServer and stopped in
     * stopServer.
     */
    private static MServer server;

    private Activity activity;
    private CIPApplication app;
    /**
     * Each entry is {msg.what, msg.obj}. The handler appends entries and await removes them oldest
     * first.
     */
    private final List<Object[]> results = new ArrayList<>();
    /**
     * Holds the events this test instance receives while it is registered on MessageBus.
     */
    private final List<String> posted = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            results.add(new Object[]{msg.what, msg.obj});
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = MServer.start(0);
        // The URL is kept in a system property so that setUp can rebuild PORTAL_IP from it before
        // each test.
        System.setProperty("cip.server", "http://127.0.0.1:" + server.getPort() + "/mserver");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Reset before every test because PORTAL_IP is a static field that other tests also set.
        ConfigUtil.PORTAL_IP = System.getProperty("cip.server") + "/rest/portal";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        app = (CIPApplication) activity.getApplication();
    }

    @Subscribe
    public void onEvent(String event) {
        posted.add(event);
    }

    private SoapResult call(String method, Map<String, String> params, int what) throws Exception {
        // Sends the request, then blocks in await until the handler has queued a message.
        new VolleyUtil(activity, handler).init(method, params, what, false, true, "");
        return (SoapResult) await(what);
    }

    private Object await(int what) throws Exception {
        // Runs up to 500 rounds of draining the main looper, sleeping 20 ms only while nothing has
        // arrived, about 10 s in all.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (results.isEmpty()) {
                Thread.sleep(20);
            }
        }
        // Throws IndexOutOfBoundsException if nothing arrived in time. A message with a different
        // what value fails the assertion.
        Object[] r = results.remove(0);
        assertEquals(what, r[0]);
        return r[1];
    }

    private static Map<String, String> params(String... kv) {
        // Arguments alternate between key and value; an odd count throws on the missing last
        // value.
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** 登录：按手机验证码登录（未注册自动注册），账号存入 CIP_ACCOUNT 并写 userId，返回令牌 */
    private String loginBySms(String phone) throws Exception {
        // This call must succeed before the server holds a code for the phone, which lastSmsCode
        // then reads.
        assertTrue(call("d13e6e922bef44a884104d1352727f75", params("phone", phone, "type", "1"), 12377).isFlag());
        String info = "{\"phone\":\"" + phone + "\",\"code\":\"" + server.lastSmsCode(phone) + "\",\"type\":\"1\",\"dvcType\":\"0\"}";
        SoapResult r = call("6857af75ae484e4f967be0bbeb65d7be", params("loginInfo", info), 40979);
        assertTrue(r.getErrorName(), r.isFlag());
        // The answer's data is a JSON object whose id and token are copied into a new CIPAccount.
        JsonObject user = new JsonParser().parse(r.getData()).getAsJsonObject();
        CIPAccount account = new CIPAccount();
        account.setId(user.get("id").getAsString());
        account.setToken(user.get("token").getAsString());
        new CIPAccountDao(app).saveOrUpdateAccount(account);
        // Saving the account and setting userId together make isLogin true, as CIPAccountDaoTest
        // shows.
        app.setString("userId", user.get("id").getAsString());
        return user.get("token").getAsString();
    }

    @Test
    public void answerOfTheServerReachesTheHandler() throws Exception {
        // An empty pcode returns a JSON array of districts; only two of the names in it are
        // checked.
        SoapResult r = call("04957090137b427fba244b475a95d88d", params("pcode", ""), 4097);

        assertTrue(r.isFlag());
        String districts = new JsonParser().parse(r.getData()).getAsJsonArray().toString();
        assertTrue(districts, districts.contains("渝水区") && districts.contains("分宜县"));
    }

    @Test
    public void headPictureLookupThroughThePortalIsDecrypted() throws Exception {
        loginBySms("13800000022");
        // Sets the nickname first, so the head-picture lookup has a value to return.
        assertTrue(call("9c6d70331ff3451c8f160cf082cba5ee", params("nickName", "小王"), 4097).isFlag());
        // CommUtil.requestData builds the whole form from the method id, the userId and the app,
        // and VolleyImageUtil sends that form as it is.
        Map<String, String> form = CommUtil.requestData(true, "739be3fb0dcb4e64b54c2878c6fc9090",
                params("userId", app.getString("userId", "")), app);

        new VolleyImageUtil(activity, "", form, handler, 0x1001, 1, false, "", null, null, null).sendRequest();
        // The image request answers with what 0x1001 and an ImageData that wraps the SoapResult.
        SoapResult r = ((ImageData) await(0x1001)).getResult();

        assertTrue(r.getErrorName(), r.isFlag());
        assertEquals("小王", new Gson().fromJson(r.getData(), UserHeadPic.class).getNickName());
    }

    @Test
    public void failedAnswerGivesItsErrCodeAndMessage() throws Exception {
        String info = "{\"userName\":\"13900000000\",\"password\":\"x\",\"type\":\"1\"}";
        // A login for a phone that no test here registers fails with code 20003 and the message
        // 用户不存在.
        SoapResult r = call("739be3fb0dcb4e64b54c2878c6fc9090", params("loginInfo", info), 8198);

        assertFalse(r.isFlag());
        assertEquals("20003", r.getErrorCode());
        assertEquals("用户不存在", r.getErrorName());
    }

    @Test
    public void noNetworkGives100004() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the request ends with 100004.
        shadowOf(cm).setActiveNetworkInfo(null);

        SoapResult r = call("04957090137b427fba244b475a95d88d", params(), 4097);

        assertFalse(r.isFlag());
        assertEquals("100004", r.getErrorCode());
    }

    @Test
    public void unreachableServerGives100002() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        // Points ServerAPI at the closed port, so VolleyUtil cannot connect and reports 100002.
        ServerAPI.getInstance().init(app, "http://127.0.0.1:" + closedPort + "/mserver", true);

        SoapResult r = call("04957090137b427fba244b475a95d88d", params(), 4097);

        assertFalse(r.isFlag());
        assertEquals("100002", r.getErrorCode());
    }

    @Test
    public void expiredTokenLogsTheUserOut() throws Exception {
        loginBySms("13800000020");
        // Confirms that the fresh token works before it is invalidated.
        assertTrue(call("822ce04590ba4a70a0cab65eb685f29d", params("msgType", ""), 12377).isFlag());
        // Registered only around the calls whose exit_login event is checked.
        MessageBus.getBusInstance().register(this);

        // 退出登录（服务端令牌作废）后再请求：20008
        assertTrue(call("8f948266714d4f91953e571bc613760c", params(), 4100).isFlag());
        SoapResult r = call("822ce04590ba4a70a0cab65eb685f29d", params("msgType", ""), 12377);
        MessageBus.getBusInstance().unregister(this);

        assertEquals("20008", r.getErrorCode());
        // After 20008, the userId is cleared, isLogin turns false and exit_login has been posted.
        assertEquals("", app.getString("userId", ""));
        assertFalse(app.isLogin());
        assertTrue(posted.contains("exit_login"));
    }

    @Test
    public void tokenReplacedByAnotherLoginLogsTheUserOut() throws Exception {
        String token = loginBySms("13800000021");
        // 同一账号再次登录，旧令牌被挤下线：20014
        String info = "{\"token\":\"" + token + "\",\"type\":\"1\",\"dvcType\":\"0\"}";
        // This login passes the existing token in loginInfo and must itself succeed.
        assertTrue(call("739be3fb0dcb4e64b54c2878c6fc9090", params("loginInfo", info), 8198).isFlag());
        MessageBus.getBusInstance().register(this);

        SoapResult r = call("822ce04590ba4a70a0cab65eb685f29d", params("msgType", ""), 12377);
        MessageBus.getBusInstance().unregister(this);

        // 20014 leads to the same logout as 20008: the userId is cleared and exit_login is posted.
        assertEquals("20014", r.getErrorCode());
        assertEquals("", app.getString("userId", ""));
        assertTrue(posted.contains("exit_login"));
    }
}
