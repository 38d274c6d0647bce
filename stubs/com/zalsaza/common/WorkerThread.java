// Stand-in for the media SDK's worker thread (com.zalsaza.common.WorkerThread): a named looper thread.
package com.zalsaza.common;

import android.os.Handler;
import android.os.HandlerThread;

public class WorkerThread {
    private final HandlerThread thread;
    private Handler handler;

    public WorkerThread(String name) {
        thread = new HandlerThread(name);
    }

    public synchronized void start() {
        if (handler == null) {
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    /** Runs the task on this thread; starts the thread if needed. */
    public void post(Runnable r) {
        start();
        handler.post(r);
    }
}
