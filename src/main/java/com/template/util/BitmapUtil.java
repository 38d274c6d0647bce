package com.template.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap saving and image type sniffing.
 */
public class BitmapUtil {
    /** Writes the bitmap to path in the given format; false on failure. */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality, Bitmap.CompressFormat format) {
        return FileUtil.compressBitmap(bitmap, path, format, quality);
    }

    /** File extension fitting the decoded image type: "png", "gif", "webp", else "jpg". */
    public static String getImageType(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String mime = options.outMimeType;
        if ("image/png".equals(mime)) {
            return "png";
        } else if ("image/gif".equals(mime)) {
            return "gif";
        } else if ("image/webp".equals(mime)) {
            return "webp";
        }
        return "jpg";
    }
}
