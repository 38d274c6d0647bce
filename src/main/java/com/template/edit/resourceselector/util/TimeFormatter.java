package com.template.edit.resourceselector.util;

import java.util.Locale;

/**
 * Formats a video length for the grid.
 */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on: 65000 gives "01:05". */
    public static String placeo(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
