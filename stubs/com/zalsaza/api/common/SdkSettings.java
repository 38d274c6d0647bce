// Stand-in for the media SDK's settings (api.common.SdkSettings): options are set, then applied.
package com.zalsaza.api.common;

public class SdkSettings {
    private static boolean sPendingEncode, sPendingPreview;
    private static volatile boolean sEncodeOption, sPreviewOption;

    public static synchronized void setEncodeOption(boolean on) {
        sPendingEncode = on;
    }

    public static synchronized void setPreviewOption(boolean on) {
        sPendingPreview = on;
    }

    public static synchronized void applyOptions() {
        sEncodeOption = sPendingEncode;
        sPreviewOption = sPendingPreview;
    }
}
