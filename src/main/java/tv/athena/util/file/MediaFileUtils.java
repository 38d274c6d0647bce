/*
 * Tells image files by their name's ending alone, ignoring case, so "A.JPG" counts and the content
 * is never read.
 */
package tv.athena.util.file;

import java.util.Locale;

public final class MediaFileUtils {
    private MediaFileUtils() {
    }

    /**
     * By the file name's extension.
     */
    public static boolean isImageFile(String path) {
        if (path == null) {
            return false;
        }
        // Locale.US keeps lower-casing the same whatever the device's locale is.
        String p = path.toLowerCase(Locale.US);
        return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".gif")
                || p.endsWith(".webp") || p.endsWith(".bmp") || p.endsWith(".heic");
    }
}
