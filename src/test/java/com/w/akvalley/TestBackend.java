package com.w.akvalley;

import android.os.Looper;

import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.util.ThreadPoolUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in on a free port, points AppConfig's setting at it and signs out; and
 * runs the main looper until the app's asynchronous work is done.
 */
public class TestBackend {

    public static BackendServer start() {
        BackendServer server = BackendServer.start(0);
        System.setProperty(AppConfig.SERVER_URL_PROPERTY, server.getBaseUrl());
        SharedPrefHelper.getInstance().setToken("");
        return server;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits until none of the app's requests is out and every answer has been handed on. */
    public static void waitForAnswers() throws Exception {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolUtil.getCachedThreadPool();
        // a request just sent may not have a running thread yet
        Thread.sleep(10);
        waitFor(() -> pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }
}
