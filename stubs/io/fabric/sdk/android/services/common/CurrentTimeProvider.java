// Stand-in for the Fabric SDK core's CurrentTimeProvider (io.fabric.sdk.android.services.common,
// not served): the clock the events file manager reads.
package io.fabric.sdk.android.services.common;

public interface CurrentTimeProvider {
    long getCurrentTimeMillis();
}
