package tv.athena.klog.hide;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import tv.athena.klog.api.IKLogFlush;

/**
 * Clears the running flag and wakes the thread waiting for the flush.
 */
public final class FlushWaker implements IKLogFlush {
    AtomicBoolean running;
    Thread waiter;

    @Override
    public void onFlushDone(boolean throwable) {
        // Clears the flag only if set; unpark also releases a waiter that parks afterwards.
        running.compareAndSet(true, false);
        LockSupport.unpark(waiter);
    }
}
