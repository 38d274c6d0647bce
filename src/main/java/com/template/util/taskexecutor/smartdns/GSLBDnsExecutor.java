package com.template.util.taskexecutor.smartdns;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The executor handed to the HTTP DNS service for its background lookups: a small pool of daemon
 * threads, shared by every instance, whose idle threads end after 30 s.
 */
public class GSLBDnsExecutor implements Executor {

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(
            2, 2, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "gslb-dns-" + THREAD_COUNT.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            });

    static {
        POOL.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable command) {
        POOL.execute(command);
    }
}
