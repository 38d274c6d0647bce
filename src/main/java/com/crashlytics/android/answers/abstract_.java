/*
 * Holds ten values about an app install and build in public final fields, set once by the
 * constructor. It renders them as a single key=value string.
 */
package com.crashlytics.android.answers;

/**
 * Simple holder of metadata about the application.
 */
final class abstract_ {
    /**
     * aeC through aeL hold, in order, the constructor's appBundleId, executionId, installationId,
     * limitAdTrackingEnabled, betaDeviceToken, buildId, osVersion, deviceModel, appVersionCode and
     * appVersionName.
     */
    public final String aeC;
    public final String aeD;
    public final String aeE;
    /**
     * This is a boxed Boolean, so it may be null and then prints as "null".
     */
    public final Boolean aeF;
    public final String aeG;
    public final String aeH;
    public final String aeI;
    public final String aeJ;
    public final String aeK;
    public final String aeL;

    public abstract_(String appBundleId, String executionId, String installationId,
                     Boolean limitAdTrackingEnabled, String betaDeviceToken, String buildId, String osVersion,
                     String deviceModel, String appVersionCode, String appVersionName) {
        this.aeC = appBundleId;
        this.aeD = executionId;
        this.aeE = installationId;
        this.aeF = limitAdTrackingEnabled;
        this.aeG = betaDeviceToken;
        this.aeH = buildId;
        this.aeI = osVersion;
        this.aeJ = deviceModel;
        this.aeK = appVersionCode;
        this.aeL = appVersionName;
    }

    // cached result of toString()
    private String aeB;

    @Override
    public String toString() {
        // The string is built on the first call and then reused, and because every field is final
        // it cannot go out of date.
        if (aeB == null) {
            aeB = "appBundleId=" + aeC +
                    ", executionId=" + aeD +
                    ", installationId=" + aeE +
                    ", limitAdTrackingEnabled=" + aeF +
                    ", betaDeviceToken=" + aeG +
                    ", buildId=" + aeH +
                    ", osVersion=" + aeI +
                    ", deviceModel=" + aeJ +
                    ", appVersionCode=" + aeK +
                    ", appVersionName=" + aeL;
        }
        return aeB;
    }
}
