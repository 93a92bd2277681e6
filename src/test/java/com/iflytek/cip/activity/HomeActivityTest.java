package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.croods.cross.core.controller.IFlyWebViewImpl;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


/** The start: the launcher unpacks the pages and opens the home screen, whose tabs load their pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
public class HomeActivityTest extends WithServer {

    /** Runs the main looper until the condition holds (server answers arrive on worker threads). */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of 20 ms, about 10 seconds, before giving up.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more so that a timeout fails here as an assertion.
        assertTrue(condition.call());
    }

    /**
     * Depth-first search that returns the first WebView in child order. The view itself may be the
     * WebView. Returns null when there is none.
     */
    static WebView webViewOf(View view) {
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

    /**
     * getLastLoadedUrl is null until the tab has loaded something, so callers check for null
     * first.
     */
    private static String lastUrl(Fragment tab) {
        return shadowOf(webViewOf(tab.getView())).getLastLoadedUrl();
    }

    @Test
    public void launcherUnpacksThePagesAndOpensTheHomeScreen() throws Exception {
        CIPApplication app = (CIPApplication) RuntimeEnvironment.getApplication();
        // On a fresh app checkHTML is false; the launcher below is what puts the pages in place.
        assertFalse(app.checkHTML());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the work the launcher posted, before the unpacked file and the started activity are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new File(app.getFilesDir(), "cip/public/wcportal/0.0.1/page/home.html").exists());
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tabClickShowsItsFragmentAndLoadsItsPage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final Fragment homeTab = home.getSupportFragmentManager().findFragmentByTag("home");
        // The home tab loads its page asynchronously; wait for it before switching tabs.
        idleUntil(() -> lastUrl(homeTab) != null && lastUrl(homeTab).contains("page/home.html"));

        home.findViewById(R.id.home_menu_service).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The service tab's fragment is tagged "type", not "service".
        Fragment serviceTab = home.getSupportFragmentManager().findFragmentByTag("type");
        assertTrue(serviceTab.isVisible());
        assertFalse(homeTab.isVisible());
        assertTrue(lastUrl(serviceTab), lastUrl(serviceTab).endsWith("page/services.html"));
    }

    @Test
    public void recommendedServicesOfTheAreaReachTheHomePage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final CIPApplication app = (CIPApplication) home.getApplication();
        // Recommended services depend on the area, so wait until area_code is stored before
        // asking.
        idleUntil(() -> !app.getString("area_code").isEmpty());
        final WebView page = webViewOf(home.getSupportFragmentManager().findFragmentByTag("home").getView());

        ((IFlyWebViewImpl.CrossBridge) shadowOf(page).getJavascriptInterface("CrossBridge"))
                .exec("HomePlugin", "getTJFWService", "cb1", "{}");
        // The answer reaches the page as a javascript: URL calling showList.
        idleUntil(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript: showList("));

        String list = shadowOf(page).getLastLoadedUrl();
        assertTrue(list, list.contains("社保查询") && list.contains("水电缴费"));
        // A service of the area that isn't recommended must be left out.
        assertFalse("only recommended services", list.contains("违章查询"));
    }

    @Test
    public void unreadNoticesSetTheDotOfTheMineTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Login happens after the home screen exists. The dot must still appear once the mine tab
        // fetches the notices for this account.
        LoginActivityTest.register("13800000031", "abc123");
        assertTrue(LoginActivityTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000031", "abc123").isFinishing());

        home.findViewById(R.id.home_menu_mine).performClick();
        final View dot = home.findViewById(R.id.iv_new_status);
        idleUntil(() -> dot.getVisibility() == View.VISIBLE);
    }

    @Test
    public void secondBackWithinTwoSecondsLeavesTheApp() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // An array lets the anonymous manager write the status; -1 means exit was never called.
        final int[] exitStatus = {-1};
        SecurityManager previous = System.getSecurityManager();
        // System.exit 会结束测试所在的 JVM：只记下退出码
        System.setSecurityManager(new SecurityManager() {
            // Allows every other check. Without this, installing the manager would also block, for
            // example, restoring the previous one in the finally block.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // Records the status, then throws so System.exit cannot end the JVM running the
                // tests.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            // The first back press only shows the hint toast.
            assertEquals(-1, exitStatus[0]);
            try {
                // A second press within two seconds calls System.exit(0); the SecurityException
                // thrown by checkExit surfaces here and is ignored.
                home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } catch (SecurityException expected) {
            }
            assertEquals(0, exitStatus[0]);
        } finally {
            // The security manager is JVM-wide, so it must be restored even if an assertion fails.
            System.setSecurityManager(previous);
        }
    }
}
