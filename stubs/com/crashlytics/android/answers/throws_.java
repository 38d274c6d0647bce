// Stand-in for Answers' RetryManager (com.crashlytics.sdk.android:answers, not served): a retry is
// allowed once the backoff delay has passed since the last failure.
package com.crashlytics.android.answers;

import java.util.concurrent.TimeUnit;

class throws_ {
    private long lastRetryNanos;
    private io.fabric.sdk.android.services.concurrency.internal.RetryState state;

    throws_(io.fabric.sdk.android.services.concurrency.internal.RetryState state) {
        this.state = state;
    }

    /** May a send run at this time (System.nanoTime)? */
    boolean goto__3(long nowNanos) {
        return lastRetryNanos == 0
                || nowNanos - lastRetryNanos >= TimeUnit.MILLISECONDS.toNanos(state.getRetryDelay());
    }

    /** A send failed at this time. */
    void long__3(long nowNanos) {
        lastRetryNanos = nowNanos;
        state = state.nextRetryState();
    }

    void reset() {
        lastRetryNanos = 0;
        state = state.initialRetryState();
    }
}
