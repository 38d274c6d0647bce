// Stand-in for the media SDK's encoder settings (api.common.EncodeCommon): the hardware-encode
// switch (kept in memory), the soft-encode block (no configuration blocks it here), and the
// processing state (1 while a media job runs) that can be paused and resumed.
package com.zalsaza.api.common;

public class EncodeCommon {
    private static volatile boolean sHwEncode;
    private static int sRunning;
    private static boolean sPaused;

    public static void setHwEncode(boolean hw) {
        sHwEncode = hw;
    }

    /** Soft encoding is blocked by the SDK's configuration, which this stand-in has none of. */
    public static boolean isSoftEncodeBlocked() {
        return false;
    }

    /** @return 1 while processing, 2 when paused, 0 when idle */
    public static synchronized int getProcessingState() {
        if (sRunning == 0) return 0;
        return sPaused ? 2 : 1;
    }

    public static synchronized void pauseProcessing() {
        sPaused = true;
    }

    public static synchronized void resumeProcessing() {
        sPaused = false;
        EncodeCommon.class.notifyAll();
    }

    static synchronized void beginProcessing() {
        sRunning++;
    }

    static synchronized void endProcessing() {
        sRunning = Math.max(0, sRunning - 1);
    }

    static synchronized void waitWhilePaused() {
        while (sPaused) {
            try {
                EncodeCommon.class.wait(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
