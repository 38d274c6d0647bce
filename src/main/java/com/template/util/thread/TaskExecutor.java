/*
 * Two ways to run a Runnable: runInPoolThread hands it to a shared cached pool and returns a
 * TaskFuture that can cancel it, while runInUIThread targets the main thread through a handler
 * bound to the main looper.
 */
package com.template.util.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work on a shared thread pool or on the main thread.
 */
public class TaskExecutor {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Cached pool: a new daemon thread is made whenever none is idle, so the number of tasks
     * running at once has no bound.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "TaskExecutor-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Handle of work started with {@link #runInPoolThread}. */
    public static class TaskFuture {
        private final Future<?> future;

        TaskFuture(Future<?> future) {
            this.future = future;
        }

        public boolean isCancelled() {
            return future.isCancelled();
        }

        public boolean cancel(boolean mayInterruptIfRunning) {
            return future.cancel(mayInterruptIfRunning);
        }
    }

    public static TaskFuture runInPoolThread(Runnable runnable) {
        return new TaskFuture(POOL.submit(runnable));
    }

    public static void runInUIThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; on any other
        // thread it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
