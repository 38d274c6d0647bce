package com.crashlytics.android.answers;

import java.io.File;
import java.util.List;

/**
 * Limits how often a send is executed by delegating to another decider.
 */
class else_ implements io.fabric.sdk.android.services.events.SendDecider {
    private final finally_ adJ;
    private final throws_ adK;

    public static else_ do__4(finally_ delegate) {
        // Each call builds fresh wait and retry state, so separate deciders back off
        // independently.
        final static_ waitTimes = new static_(new io.fabric.sdk.android.services.concurrency.internal.ExponentialBackoff(1000L, 8), 0.1);
        final io.fabric.sdk.android.services.concurrency.internal.DefaultRetryPolicy policy = new io.fabric.sdk.android.services.concurrency.internal.DefaultRetryPolicy(5);
        final io.fabric.sdk.android.services.concurrency.internal.RetryState backoff = new io.fabric.sdk.android.services.concurrency.internal.RetryState(waitTimes, policy);
        final throws_ backoffController = new throws_(backoff);
        return new else_(delegate, backoffController);
    }

    else_(finally_ delegate, throws_ backoffPolicy) {
        this.adJ = delegate;
        this.adK = backoffPolicy;
    }

    @Override
    public boolean shouldSend(List<File> files) {
        // One timestamp serves both the check and any failure record, so the two agree.
        final long nowNanoTime = System.nanoTime();
        // When the policy refuses, the delegate is not called and no failure is recorded.
        if (adK.goto__3(nowNanoTime)) {
            final boolean returnVal = adJ.shouldSend(files);
            if (returnVal) {
                // sent successfully, reset the policy state
                adK.reset();
                // The reset stops past failures from delaying later sends.
                return true;
            } else {
                // not sent, record the failure time
                adK.long__3(nowNanoTime);
                return false;
            }
        } else {
            // the policy does not allow a send yet
            return false;
        }
    }
}
