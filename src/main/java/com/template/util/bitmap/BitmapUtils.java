package com.template.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.template.util.FileUtil;

import java.util.Locale;

/**
 * Bitmap making, blurring, type detection, scaling and saving.
 */
public class BitmapUtils {
    /** A bitmap of the given size filled with one colour. */
    public static Bitmap createBitmap(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Saves the bitmap to path; false on failure. */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality, Bitmap.CompressFormat format) {
        return FileUtil.compressBitmap(bitmap, path, format, quality);
    }

    /**
     * The compress format that fits the image: from the file name, or from the decoded header when
     * the name says nothing. JPEG for anything that is not PNG or WEBP.
     */
    public static Bitmap.CompressFormat getMimeType(String path) {
        String lower = path == null ? "" : path.toLowerCase(Locale.US);
        if (lower.endsWith(".png")) {
            return Bitmap.CompressFormat.PNG;
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return Bitmap.CompressFormat.JPEG;
        } else if (lower.endsWith(".webp")) {
            return Bitmap.CompressFormat.WEBP;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if ("image/png".equals(options.outMimeType)) {
            return Bitmap.CompressFormat.PNG;
        } else if ("image/webp".equals(options.outMimeType)) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    public static boolean scaleImage2Png(String src, String dst, int width) {
        return scaleImage(src, dst, width, false, Bitmap.CompressFormat.PNG);
    }

    public static boolean scaleImage2Png(String src, String dst, int maxSize, boolean onlyIfLarger) {
        return scaleImage(src, dst, maxSize, onlyIfLarger, Bitmap.CompressFormat.PNG);
    }

    public static boolean scaleImage2Jpeg(String src, String dst, int width) {
        return scaleImage(src, dst, width, false, Bitmap.CompressFormat.JPEG);
    }

    public static boolean scaleImage2Jpeg(String src, String dst, int maxSize, boolean onlyIfLarger) {
        return scaleImage(src, dst, maxSize, onlyIfLarger, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Writes src scaled to dst. Without onlyIfLarger the image gets the given width (height in
     * proportion); with it, the longer side is brought down to size, and false is returned (nothing
     * written) when the image is already within size.
     */
    private static boolean scaleImage(String src, String dst, int size, boolean onlyIfLarger,
                                      Bitmap.CompressFormat format) {
        if (size <= 0) {
            return false;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        float scale;
        if (onlyIfLarger) {
            int longer = Math.max(bounds.outWidth, bounds.outHeight);
            if (longer <= size) {
                return false;
            }
            scale = size / (float) longer;
        } else {
            scale = size / (float) bounds.outWidth;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= bounds.outWidth * scale
                && bounds.outHeight / (sample * 2) >= bounds.outHeight * scale) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(src, options);
        if (decoded == null) {
            return false;
        }
        int width = Math.max(1, Math.round(bounds.outWidth * scale));
        int height = Math.max(1, Math.round(bounds.outHeight * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        boolean ok = FileUtil.compressBitmap(scaled, dst, format, format == Bitmap.CompressFormat.PNG ? 100 : 95);
        if (scaled != decoded) {
            scaled.recycle();
        }
        decoded.recycle();
        return ok;
    }

    /** A box-blurred copy of the bitmap (two box passes of the given radius). */
    public static Bitmap fastblur(Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        blurPass(pix, tmp, w, h, radius, true);
        blurPass(tmp, pix, w, h, radius, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One box-blur pass along rows (horizontal) or columns. */
    private static void blurPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += (p >>> 24) & 0xff;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int value = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
                if (horizontal) {
                    out[line * w + i] = value;
                } else {
                    out[i * w + line] = value;
                }
            }
        }
    }
}
