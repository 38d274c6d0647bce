// Stand-in for Answers' RandomBackoff (com.crashlytics.sdk.android:answers, not served): another
// backoff's delay, varied by up to the given fraction either way.
package com.crashlytics.android.answers;

import java.util.Random;

class static_ implements io.fabric.sdk.android.services.concurrency.internal.Backoff {
    private final io.fabric.sdk.android.services.concurrency.internal.Backoff backoff;
    private final double jitterPercent;
    private final Random random = new Random();

    static_(io.fabric.sdk.android.services.concurrency.internal.Backoff backoff, double jitterPercent) {
        this.backoff = backoff;
        this.jitterPercent = jitterPercent;
    }

    @Override
    public long getDelayMillis(int retries) {
        double jitter = 1 - jitterPercent + 2 * jitterPercent * random.nextDouble();
        return (long) (backoff.getDelayMillis(retries) * jitter);
    }
}
