// Stand-in for the Fabric SDK's AnalyticsSettingsData (io.fabric.sdk.android.services.settings,
// not served): the two analytics file limits the Answers files manager reads.
package io.fabric.sdk.android.services.settings;

public class AnalyticsSettingsData {
    public final int maxByteSizePerFile;
    public final int maxPendingSendFileCount;

    public AnalyticsSettingsData(int maxByteSizePerFile, int maxPendingSendFileCount) {
        this.maxByteSizePerFile = maxByteSizePerFile;
        this.maxPendingSendFileCount = maxPendingSendFileCount;
    }
}
