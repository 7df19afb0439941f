package com.w.akvalley.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Shared thread pools, each created on first use.
 */
public class ThreadPoolUtil {

    private static ExecutorService cachedThreadPool;
    private static ScheduledExecutorService singleThreadScheduledPool;

    /**
     * The shared cached pool for one-off background work.
     */
    public static synchronized ExecutorService getCachedThreadPool() {
        if (cachedThreadPool == null) {
            cachedThreadPool = Executors.newCachedThreadPool();
        }
        return cachedThreadPool;
    }

    /**
     * The shared single-thread scheduled pool. All scheduled tasks run one after another on its
     * one thread.
     */
    public static synchronized ScheduledExecutorService getSingleThreadScheduledPool() {
        if (singleThreadScheduledPool == null) {
            singleThreadScheduledPool = Executors.newSingleThreadScheduledExecutor();
        }
        return singleThreadScheduledPool;
    }
}
