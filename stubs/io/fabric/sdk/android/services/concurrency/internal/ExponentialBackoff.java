// Stand-in for the Fabric SDK's ExponentialBackoff (io.fabric.sdk.android.services.concurrency.
// internal, not served): base * power^retries milliseconds.
package io.fabric.sdk.android.services.concurrency.internal;

public class ExponentialBackoff implements Backoff {
    private final long baseTimeMillis;
    private final int power;

    public ExponentialBackoff(long baseTimeMillis, int power) {
        this.baseTimeMillis = baseTimeMillis;
        this.power = power;
    }

    @Override
    public long getDelayMillis(int retries) {
        return (long) (baseTimeMillis * Math.pow(power, retries));
    }
}
