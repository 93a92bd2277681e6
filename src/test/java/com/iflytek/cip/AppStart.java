/*
 * Brings up the two local servers once for the whole class, points the app at them through system
 * properties, then drives the splash screen through to the home screen. Each server's address is
 * read back from the running instance, so the properties can only be set after both are up. The
 * test hands the intent the splash started to a freshly built home activity. It then pumps the
 * main looper so answers posted from worker threads are applied. Finally it walks the home view
 * tree for its texts and draws the whole window into a bitmap.
 */
package com.iflytek.cip;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.cip.activity.HomeActivity;
import com.iflytek.cip.activity.SplashActivity;
import com.iflytek.cip.application.CIPApplication;

import java.io.FileOutputStream;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pushserver.PushServer;
import server.MServer;

/**
 * Starts the app as a user does, with Robolectric as its host: the stand-in servers on this machine, then the launcher,
 * which unpacks the pages and opens the home screen. Prints the home screen's visible texts and saves a screenshot to
 * target/home.png. Run: mvn -B -ntp -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CIPApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static MServer mserver;
    private static PushServer pushServer;

    @BeforeClass
    public static void startServers() throws Exception {
        mserver = MServer.start(0);
        // Set before any activity is built, so the app sees this address from its first request.
        System.setProperty("cip.server", "http://127.0.0.1:" + mserver.getPort() + "/mserver");
        pushServer = new PushServer();
        pushServer.start(0, 0);
        // Copies each property the push server reports for its clients into the system properties,
        // so the push client started by the application connects to this server.
        for (Map.Entry<String, String> p : pushServer.clientProperties().entrySet()) {
            System.setProperty(p.getKey(), p.getValue());
        }
    }

    @AfterClass
    public static void stopServers() {
        pushServer.stop();
        mserver.stop();
    }

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the work the splash posted to the main looper; without this the splash may not have
        // started anything yet, and getNextStartedActivity would return null.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // 100 rounds of a 20 ms sleep give the worker threads about two seconds, and each idle
        // applies whatever they have posted back to the main thread.
        for (int i = 0; i < 100; i++) { // the server's answers arrive on worker threads
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View screen = home.getWindow().getDecorView();
        System.out.println("== " + home.getClass().getSimpleName());
        printTexts(screen);
        // createBitmap throws on a zero width or height, so this relies on setup having measured
        // and laid out the decor view.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
    }

    /**
     * Depth-first walk that stops at any view not VISIBLE, so the children of a hidden view are
     * skipped too; it prints non-empty TextView text and, for a WebView, the last URL it loaded.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews, so their labels and contents print here as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof android.webkit.WebView) {
            System.out.println("[page] " + shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
