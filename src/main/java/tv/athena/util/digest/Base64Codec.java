package tv.athena.util.digest;

import android.util.Base64;

/**
 * Base64 text of bytes; flags are android.util.Base64's (DEFAULT, NO_WRAP, ...).
 */
public class Base64Codec {

    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }
}
