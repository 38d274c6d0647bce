// Stand-in for the Fabric SDK's Backoff (io.fabric.sdk.android.services.concurrency.internal,
// not served): the wait before a retry, by number of retries so far.
package io.fabric.sdk.android.services.concurrency.internal;

public interface Backoff {
    long getDelayMillis(int retries);
}
