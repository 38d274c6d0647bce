/*
 * Shared single-thread scheduler: every delayed task runs on one daemon thread, so a slow task
 * holds back those due after it, and the thread does not keep the process alive.
 */
package com.template.util.task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs work off the main thread after a delay, one task at a time.
 */
public class ScheduledTask {
    private static final ScheduledTask INSTANCE = new ScheduledTask();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "ScheduledTask");
        thread.setDaemon(true);
        return thread;
    });

    public static ScheduledTask getInstance() {
        return INSTANCE;
    }

    /**
     * The returned future can cancel the task before it starts.
     */
    public ScheduledFuture<?> scheduledDelayed(Runnable runnable, long delayMs) {
        return executor.schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
    }
}
