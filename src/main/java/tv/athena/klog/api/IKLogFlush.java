/*
 * Flush completion callback; FlushWaker implements it to clear a flag and wake a waiting thread.
 */
package tv.athena.klog.api;

public interface IKLogFlush {

    void onFlushDone(boolean throwable);
}
