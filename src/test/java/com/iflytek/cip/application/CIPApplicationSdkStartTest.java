/*
 * Checks two things the application does at start-up. First, its base context is not another
 * ContextWrapper but still reports the app's package. Second, WorkService is started once.
 * ACTION_SCREEN_ON then causes one more start. Once WorkService.sShouldStopService is set,
 * ACTION_USER_PRESENT causes none.
 */
package com.iflytek.cip.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.alarm.daemon.service.WorkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** 应用启动时的插件框架和闹钟守护：base context 可剥去插件层，WorkService 启动并在亮屏时再被拉起。 */
@RunWith(RobolectricTestRunner.class)
public class CIPApplicationSdkStartTest {

    @Test
    public void baseContextUnwrapsThePluginLayer() {
        CIPApplication app = (CIPApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getBaseContext());
        assertFalse(app.getBaseContext() instanceof ContextWrapper);
        assertEquals(app.getPackageName(), app.getBaseContext().getPackageName());
    }

    @Test
    public void workServiceStartsAndScreenOnStartsItAgain() {
        CIPApplication app = (CIPApplication) RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        assertEquals(1, startsOfWorkService(shadowApp));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, startsOfWorkService(shadowApp));

        // With the static stop flag set, the next wake-up broadcast must not start the service.
        WorkService.sShouldStopService = true;
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, startsOfWorkService(shadowApp));
    }

    /**
     * Drains the queue of started-service intents and counts those aimed at WorkService. Because
     * the queue is drained, each call sees only the starts made since the previous call.
     */
    private static int startsOfWorkService(ShadowApplication shadowApp) {
        int count = 0;
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            if (WorkService.class.getName().equals(intent.getComponent().getClassName())) {
                count++;
            }
        }
        return count;
    }
}
