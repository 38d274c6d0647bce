// Stand-in for the media SDK's encoder settings (api.common.EncodeCommon): the hardware-encode
// switch, the soft-encode block set by the SDK's configuration (kept in memory), and the processing
// state (1 while a media job runs) that can be paused and resumed.
package com.zalsaza.api.common;

public class EncodeCommon {
    private static volatile boolean sHwEncode;
    private static volatile boolean sSoftEncodeBlocked;
    private static int sRunning;
    private static boolean sPaused;

    public static void setHwEncode(boolean hw) {
        sHwEncode = hw;
    }

    public static boolean isHwEncode() {
        return sHwEncode;
    }

    public static void setSoftEncodeBlocked(boolean blocked) {
        sSoftEncodeBlocked = blocked;
    }

    /** Soft encoding is blocked by configuration; the hardware encoder is not affected. */
    public static boolean isSoftEncodeBlocked() {
        return sSoftEncodeBlocked && !sHwEncode;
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
