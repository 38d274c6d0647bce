// Stand-in for the Fabric SDK's RetryPolicy (io.fabric.sdk.android.services.concurrency.internal,
// not served): whether another retry is allowed after the given number of retries.
package io.fabric.sdk.android.services.concurrency.internal;

public interface RetryPolicy {
    boolean shouldRetry(int retries);
}
