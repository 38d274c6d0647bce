// Stand-in for the Fabric SDK's RetryPolicy (io.fabric.sdk.android.services.concurrency.internal,
// not served): the policy a RetryState carries; the Answers sender only waits out the backoff and
// never asks it.
package io.fabric.sdk.android.services.concurrency.internal;

public interface RetryPolicy {
}
