/*
 * Base64 text of a byte array, produced by android.util.Base64 with the caller's flags passed on
 * unchanged.
 */
package tv.athena.util.digest;

import android.util.Base64;

public final class Base64Codec {
    private Base64Codec() {
    }

    /**
     * flags are android.util.Base64 flags (2 = NO_WRAP).
     */
    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }
}
