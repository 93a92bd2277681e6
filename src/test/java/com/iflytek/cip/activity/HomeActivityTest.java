package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.croods.cross.core.controller.IFlyWebViewImpl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.MServer;

/** The start: the launcher unpacks the pages and opens the home screen, whose tabs load their pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class HomeActivityTest {

    private static MServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MServer.start(0);
        System.setProperty("cip.server", "http://127.0.0.1:" + server.getPort() + "/mserver");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (server answers arrive on worker threads). */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    private static WebView webViewOf(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView w = webViewOf(((ViewGroup) view).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    private static String lastUrl(Fragment tab) {
        return shadowOf(webViewOf(tab.getView())).getLastLoadedUrl();
    }

    @Test
    public void launcherUnpacksThePagesAndOpensTheHomeScreen() throws Exception {
        CIPApplication app = (CIPApplication) RuntimeEnvironment.getApplication();
        assertFalse(app.checkHTML());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new File(app.getFilesDir(), "cip/public/wcportal/0.0.1/page/home.html").exists());
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tabClickShowsItsFragmentAndLoadsItsPage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final Fragment homeTab = home.getSupportFragmentManager().findFragmentByTag("home");
        idleUntil(() -> lastUrl(homeTab) != null && lastUrl(homeTab).contains("page/home.html"));

        home.findViewById(R.id.home_menu_service).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment serviceTab = home.getSupportFragmentManager().findFragmentByTag("type");
        assertTrue(serviceTab.isVisible());
        assertFalse(homeTab.isVisible());
        assertTrue(lastUrl(serviceTab), lastUrl(serviceTab).endsWith("page/services.html"));
    }

    @Test
    public void recommendedServicesOfTheAreaReachTheHomePage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final CIPApplication app = (CIPApplication) home.getApplication();
        idleUntil(() -> !app.getString("area_code").isEmpty());
        final WebView page = webViewOf(home.getSupportFragmentManager().findFragmentByTag("home").getView());

        ((IFlyWebViewImpl.CrossBridge) shadowOf(page).getJavascriptInterface("CrossBridge"))
                .exec("HomePlugin", "getTJFWService", "cb1", "{}");
        idleUntil(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript: showList("));

        String list = shadowOf(page).getLastLoadedUrl();
        assertTrue(list, list.contains("社保查询") && list.contains("水电缴费"));
        assertFalse("only recommended services", list.contains("违章查询"));
    }

    @Test
    public void unreadNoticesSetTheDotOfTheMineTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CIPApplication app = (CIPApplication) home.getApplication();
        logIn(home, app, "13800000031");

        home.findViewById(R.id.home_menu_mine).performClick();
        final View dot = home.findViewById(R.id.iv_new_status);
        idleUntil(() -> dot.getVisibility() == View.VISIBLE);
    }

    @Test
    public void secondBackWithinTwoSecondsLeavesTheApp() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final int[] exitStatus = {-1};
        SecurityManager previous = System.getSecurityManager();
        // System.exit 会结束测试所在的 JVM：只记下退出码
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            assertEquals(-1, exitStatus[0]);
            try {
                home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } catch (SecurityException expected) {
            }
            assertEquals(0, exitStatus[0]);
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /** 按手机验证码登录，账号存入 CIP_ACCOUNT 并在总线上发布，如登录界面所做 */
    private static void logIn(HomeActivity home, CIPApplication app, String phone) throws Exception {
        final Object[] answer = new Object[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answer[0] = msg.obj;
            }
        };
        Map<String, String> p = new HashMap<>();
        p.put("phone", phone);
        p.put("type", "1");
        new VolleyUtil(home, handler).init("d13e6e922bef44a884104d1352727f75", p, 1, false, true, "");
        idleUntil(() -> answer[0] != null);
        answer[0] = null;
        p.clear();
        p.put("loginInfo", "{\"phone\":\"" + phone + "\",\"code\":\"" + server.lastSmsCode(phone) + "\",\"type\":\"1\",\"dvcType\":\"0\"}");
        new VolleyUtil(home, handler).init("6857af75ae484e4f967be0bbeb65d7be", p, 2, false, true, "");
        idleUntil(() -> answer[0] != null);

        JsonObject user = new JsonParser().parse(((SoapResult) answer[0]).getData()).getAsJsonObject();
        CIPAccount account = new CIPAccount();
        account.setId(user.get("id").getAsString());
        account.setToken(user.get("token").getAsString());
        app.cipAccountDao.saveOrUpdateAccount(account);
        app.setString("userId", account.getId());
        MessageBus.getBusInstance().post(account);
    }
}
