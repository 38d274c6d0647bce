package com.template.util.image;

import android.os.Environment;
import android.os.StatFs;

/**
 * Image loading settings.
 */
public class GlideConfiguration {
    /** Decides once, when first asked, whether the device is low on storage (under 100 MB free). */
    public static class GlideOnCreateLowStorageDecider {
        private static final long LOW_STORAGE_BYTES = 100L * 1024 * 1024;
        /** Low on storage: loaded images are then not kept in the disk cache. */
        public static boolean isLowStorage = decide();

        private static boolean decide() {
            try {
                StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
                return stat.getAvailableBytes() < LOW_STORAGE_BYTES;
            } catch (RuntimeException e) {
                return false;
            }
        }
    }
}
