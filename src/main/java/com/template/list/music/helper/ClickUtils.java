/*
 * Process-wide click throttle based on wall-clock time: one static timestamp is shared by every
 * caller and every screen.
 */
package com.template.list.music.helper;

public class ClickUtils {
    private static long lastClickTime;
    private static String URL = "ymobile://Shenqu/TinyVideo/Detail/";

    /**
     * 默认500毫秒内不能连续点击
     */
    public static boolean isFastClickDefault() {
        long clickSpace = 500;
        return isFastClick(clickSpace);
    }

    /**
     * Returns true when this call comes within mintime ms of the previous call; the timestamp
     * updates on every call, fast or not, so steady rapid taps keep returning true.
     */
    public static boolean isFastClick(long mintime) {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        lastClickTime = currentTime;
        if (0 < timeD && timeD < mintime) {
            return true;
        } else {
            return false;
        }
    }
}
