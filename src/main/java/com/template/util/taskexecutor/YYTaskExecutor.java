package com.template.util.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

/**
 * Background and main-thread execution for the app's code.
 */
public final class YYTaskExecutor {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService IO_POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "yy-io-" + COUNT.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });
    private static Handler sMainHandler;

    private YYTaskExecutor() {
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static void execute(Runnable task) {
        IO_POOL.execute(task);
    }

    public static ExecutorService getIOThreadPool() {
        return IO_POOL;
    }

    /**
     * A single-thread executor: its tasks run one after another in the order given.
     */
    public static IQueueTaskExecutor createAQueueExcuter() {
        final ScheduledThreadPoolExecutor queue = new ScheduledThreadPoolExecutor(1, r -> {
            Thread t = new Thread(r, "yy-queue-" + COUNT.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        queue.setKeepAliveTime(60, TimeUnit.SECONDS);
        queue.allowCoreThreadTimeOut(true);
        // Tasks enter the thread in the order given and each waits there for its own delay, so a
        // task with a short delay never runs before one queued earlier with a long one.
        return (task, delayMillis) -> {
            final long runAt = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(delayMillis);
            queue.execute(() -> {
                for (long left; (left = runAt - System.nanoTime()) > 0; ) {
                    LockSupport.parkNanos(left);
                }
                task.run();
            });
        };
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postToMainThread(Runnable task) {
        mainHandler().post(task);
    }

    public static void postToMainThread(Runnable task, long delayMillis) {
        mainHandler().postDelayed(task, delayMillis);
    }

    public static void removeRunnableFromMainThread(Runnable task) {
        mainHandler().removeCallbacks(task);
    }
}
