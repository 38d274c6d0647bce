// Stand-in for the media SDK's engine configuration (api.common.EngineConfig). The engine needs
// MediaCodec with surface input (API 18+); isUnsupported answers that for the running device.
package com.zalsaza.api.common;

import android.os.Build;

public class EngineConfig {
    private static volatile boolean sEngineFlag;
    private static volatile boolean sInitialized;

    public static boolean getEngineFlag() {
        return sEngineFlag;
    }

    public static void setEngineFlag(boolean flag) {
        sEngineFlag = flag;
    }

    public static void initEngine() {
        sInitialized = !isUnsupported();
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static boolean isUnsupported() {
        return Build.VERSION.SDK_INT < 18;
    }
}
