/*
 * Registers the test itself on MessageBus, posts a String from a separate thread and records each
 * delivered event together with the thread it arrived on.
 */
package com.iflytek.cip.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The app's one bus delivers on the main thread, also what a worker (the JS bridge) posts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageBusTest {

    /**
     * Filled by onEvent, one entry per delivery, so it stays index-aligned with threads.
     */
    private final List<String> received = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();

    @Subscribe
    public void onEvent(String event) {
        received.add(event);
        threads.add(Thread.currentThread());
    }

    @Test
    public void postFromWorkerThreadReachesSubscriberOnMainThread() throws Exception {
        MessageBus.getBusInstance().register(this);
        try {
            Thread worker = new Thread(() -> MessageBus.getBusInstance().post("exit_login"));
            worker.start();
            // The post has returned before the main looper is drained, so the delivery checked
            // below comes from work queued for the main thread.
            worker.join();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("[exit_login]", received.toString());
            assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        } finally {
            // Unregisters even when an assertion fails, so the shared bus does not keep this
            // subscriber.
            MessageBus.getBusInstance().unregister(this);
        }
    }
}
