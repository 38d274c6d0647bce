// Stand-in for the Fabric SDK's DefaultRetryPolicy (io.fabric.sdk.android.services.concurrency.
// internal, not served): allows retries while fewer than maxRetries have been made.
package io.fabric.sdk.android.services.concurrency.internal;

public class DefaultRetryPolicy implements RetryPolicy {
    private final int maxRetries;

    public DefaultRetryPolicy(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public boolean shouldRetry(int retries) {
        return retries < maxRetries;
    }
}
