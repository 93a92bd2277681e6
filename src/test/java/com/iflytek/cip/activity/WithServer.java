package com.iflytek.cip.activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Test classes that talk to the mserver stand-in extend this: it starts before the class's tests (the app reads the
 * server's address when it starts) and stops after them, through LoginActivityTest's start and stop.
 */
public abstract class WithServer {

    /**
     * JUnit runs this before any test of an extending class, and the stop after its last test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LoginActivityTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        LoginActivityTest.stopServer();
    }
}
