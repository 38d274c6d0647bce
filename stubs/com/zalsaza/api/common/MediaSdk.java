// Stand-in for the media SDK's global state (api.common.MediaSdk): 1 while a preview plays, 2 when
// paused; frame interpolation can only be had where the engine is supported.
package com.zalsaza.api.common;

public class MediaSdk {
    private static volatile int sState;
    private static volatile boolean sFrameInterpolation;

    public static int getState() {
        return sState;
    }

    static void setState(int state) {
        sState = state;
    }

    public static void pause() {
        if (sState == 1) sState = 2;
    }

    public static void resume() {
        if (sState == 2) sState = 1;
    }

    public static void setFrameInterpolationEnabled(boolean enabled) {
        sFrameInterpolation = enabled;
    }

    /** An export must stop when it asks for frame interpolation on an unsupported engine. */
    public static boolean shouldAbortExport() {
        return sFrameInterpolation && EngineConfig.isUnsupported();
    }
}
