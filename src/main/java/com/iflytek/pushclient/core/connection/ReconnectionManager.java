/*
 * Retries a dropped PushConnection from one background daemon thread. It listens to the
 * connection's events: onError starts the retry thread unless the stream error condition is
 * "conflict", and onConnectionSuccessful resets the counters. Each round waits a delay from
 * calcReconnectDelay, reporting the remaining seconds once per second, then calls connect(); at
 * most six attempts run per thread. Every step checks isReconnectionAllowed, so the loop ends once
 * the connection is live again or has no packet reader, as after disconnect.
 */
package com.iflytek.pushclient.core.connection;

import com.iflytek.pushclient.core.error.NestedException;
import com.iflytek.pushclient.core.error.StreamError;
import com.iflytek.pushclient.util.PushLog;

import java.util.concurrent.atomic.AtomicInteger;

public class ReconnectionManager implements ConnectionListener {
    /**
     * Static, so one setting applies to every manager; counted in seconds, and any value up to 0
     * selects the fixed 10 s, 60 s, 300 s schedule.
     */
    public static int baseInterval = -1;
    private final String TAG = "ReconnectionManager";
    private final PushConnection connection;
    private final int maxAttempts = 6;
    private final int firstInterval = 10000;
    private final int secondInterval = 60000;
    private final int thirdInterval = 300000;
    private Thread reconnectionThread;
    private int checkIntervalMillis = 1000;
    /**
     * Attempts made by the current retry thread; reset when a new thread starts and on a
     * successful connection.
     */
    private int attemptCount;
    /**
     * Atomic because the retry thread increments it while other threads reset or read it.
     */
    private AtomicInteger reconnectCount = new AtomicInteger(0);
    private Runnable attemptRunnable = new Runnable() {
        @Override
        public void run() {
            PushLog.warn(TAG, "attemptRunnable.run | attemptCount = " + ReconnectionManager.this.attemptCount);

            while (ReconnectionManager.this.isReconnectionAllowed() && ReconnectionManager.this.attemptCount < maxAttempts) {
                int remaining = ReconnectionManager.this.calcReconnectDelay();

                PushLog.warn(TAG, "attemptRunnable.run | attemptCount = " + ReconnectionManager.this.attemptCount + ", remainingSeconds = " + remaining + "ms");

                // Counts down in checkIntervalMillis steps: a 10000 ms delay reports 9, 8, down to
                // 0 seconds. An interrupt skips the subtraction, so that step is repeated.
                while (ReconnectionManager.this.isReconnectionAllowed() && remaining > 0) {
                    try {
                        Thread.sleep(ReconnectionManager.this.checkIntervalMillis);
                        remaining -= ReconnectionManager.this.checkIntervalMillis;
                        ReconnectionManager.this.notifyAttemptToReconnectIn(remaining / 1000);
                    } catch (InterruptedException e) {
                        PushLog.error(TAG, "", e);
                        ReconnectionManager.this.notifyReconnectionFailed(e);
                    }
                }

                if (ReconnectionManager.this.isReconnectionAllowed()) {
                    try {
                        PushLog.warn(TAG, "attemptRunnable.run | connecting!!!!!");
                        // Incremented before connect, so a failed try still uses up one of the six
                        // attempts and moves the next delay further up the schedule.
                        ++ReconnectionManager.this.attemptCount;
                        ReconnectionManager.this.connection.connect();
                        int reconnCount = ReconnectionManager.this.reconnectCount.getAndIncrement();
                        PushLog.warn(TAG, "attemptRunnable.run | connecting!!!!! hasReconnCount = " + reconnCount);
                    } catch (Exception e) {
                        // connect() throws NestedException without declaring it; anything else propagates
                        if (!(e instanceof NestedException)) {
                            // Any other exception escapes run and ends the retry thread.
                            throw e;
                        }
                        ReconnectionManager.this.notifyReconnectionFailed(e);
                    }
                }
            }

        }
    };

    public ReconnectionManager(PushConnection connection) {
        this.connection = connection;
    }

    private boolean isReconnectionAllowed() {
        return !this.connection.isConnected() && this.connection.packetReader != null;
    }

    private int calcReconnectDelay() {
        if (baseInterval > 0) {
            // Example with baseInterval 10: attempt 0 waits 10000 ms, attempts 1 to 4 wait 15000,
            // 25000, 35000 and 45000 ms, and attempt 5 or later waits 55000 ms.
            if (this.attemptCount > 0 && this.attemptCount < 5) {
                return (int) (baseInterval * (0.5 + this.attemptCount) * 1000.0);
            } else {
                return this.attemptCount >= 5 ? (int) (baseInterval * 5.5 * 1000.0) : baseInterval * 1000;
            }
        } else {
            // Default schedule: 10000 ms before the first attempt, 60000 before the second and
            // 300000 before each later one.
            return (this.attemptCount == 0 ? firstInterval : (this.attemptCount == 1 ? secondInterval : thirdInterval));
        }
    }

    @Override
    public void onConnectionClosed() {
        PushLog.warn(TAG, "connectionClosed");
    }

    @Override
    public void onReconnectingIn(int seconds) {

    }

    @Override
    public void onError(Exception exception) {
        PushLog.warn(TAG, "connectionClosedOnError");
        if (exception instanceof NestedException) {
            StreamError streamError = ((NestedException) exception).getStreamError();
            // A conflict stream error ends here without starting reconnection.
            if (streamError != null && "conflict".equals(streamError.getCondition())) {
                return;
            }
        }

        if (this.isReconnectionAllowed()) {
            this.reconnect();
        }

    }

    @Override
    public void onConnectionSuccessful() {
        PushLog.warn(TAG, "connectionSuccessful");
        this.attemptCount = 0;
        this.reconnectCount.getAndSet(0);
    }

    protected void notifyAttemptToReconnectIn(int seconds) {
        PushLog.warn(TAG, "notifyAttemptToReconnectIn | attemp reconnected in " + seconds + "s");
        if (this.isReconnectionAllowed()) {
            this.connection.notifyReconnectIn(seconds);
        }

    }

    @Override
    public void onFailed(Exception error) {
        PushLog.warn(TAG, "reconnectionFailed");
    }

    protected void reconnect() {
        if (this.isReconnectionAllowed()) {
            // At most one retry thread runs; a call while it is alive is only logged.
            if (this.reconnectionThread != null && this.reconnectionThread.isAlive()) {
                PushLog.warn(TAG, "reconnect | reconnectionThread is running");
            } else {
                this.attemptCount = 0;
                this.reconnectionThread = new Thread(this.attemptRunnable);
                this.reconnectionThread.setName("PushConnection_Reconnection_Thread");
                // Daemon, so a pending retry does not keep the process alive.
                this.reconnectionThread.setDaemon(true);
                this.reconnectionThread.start();
            }
        } else {
            PushLog.warn(TAG, "reconnect | isReconnectionAllowed() == false");
        }

    }

    protected void notifyReconnectionFailed(Exception error) {
        PushLog.warn(TAG, "notifyReconnectionFailed");
        // Failures, like countdowns, are forwarded only while reconnection is still allowed, so
        // listeners hear nothing once the connection is back or disconnected.
        if (this.isReconnectionAllowed()) {
            this.connection.notifyReconnectFailed(error);
        }

    }

    public int getReconnectCount() {
        return this.reconnectCount.get();
    }
}
