package com.iflytek.cip;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.iflytek.uaac.activity.UccpLoginActivity;
import com.iflytek.uaac.application.UaacApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.MServer;

/**
 * Starts the user-centre module (com.iflytek.uaac) on its own, with Robolectric as its host: the stand-in backend on this
 * machine as uaac.server and uaac.page, UaacApplication, then its first screen UccpLoginActivity; prints the page it loaded.
 * Run: mvn -B -ntp -q test -Dtest=UaacStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UaacApplication.class)
public class UaacStart {

    private static MServer mserver;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 at start; the URLs below use the port reported back.
        mserver = MServer.start(0);
        System.setProperty("uaac.server", "http://127.0.0.1:" + mserver.getPort() + "/mserver");
        // The page base ends in "/", because page addresses are built by appending a path to it.
        System.setProperty("uaac.page", "http://127.0.0.1:" + mserver.getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        mserver.stop();
    }

    @Test
    public void start() {
        // Both properties are set in startServer() before this screen is built.
        UccpLoginActivity login = Robolectric.buildActivity(UccpLoginActivity.class).setup().get();
        System.out.println("== " + login.getClass().getSimpleName());
        // Only prints the URL; nothing is asserted, and a view with this id that is not a WebView
        // fails the cast.
        System.out.println("[page] " + shadowOf((WebView) login.findViewById(100)).getLastLoadedUrl());
    }
}
