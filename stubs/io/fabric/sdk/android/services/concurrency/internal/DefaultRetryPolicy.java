// Stand-in for the Fabric SDK's DefaultRetryPolicy (io.fabric.sdk.android.services.concurrency.
// internal, not served): holds the most retries allowed.
package io.fabric.sdk.android.services.concurrency.internal;

public class DefaultRetryPolicy implements RetryPolicy {
    private final int maxRetries;

    public DefaultRetryPolicy(int maxRetries) {
        this.maxRetries = maxRetries;
    }
}
