/*
 * Resolves named folders under the app's files and cache areas, falling back from external to
 * internal storage when external storage is unavailable, and gives the root path from BasicConfig.
 */
package com.template.util.http;

import android.content.Context;

import com.template.util.BasicConfig;

import java.io.File;

/**
 * The app's cache and files folders.
 */
public final class DiskCache {
    private DiskCache() {
    }

    /**
     * <external files>/<name>, or <files>/<name> when there is no external storage. Not created.
     */
    public static File getExternalFilesDir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, name);
    }

    /**
     * Unlike getExternalFilesDir, this creates the folder and any missing parents before returning
     * it.
     */
    public static File getCacheDir(Context context, String name) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getRootPath() {
        return BasicConfig.getInstance().getRootDir().getAbsolutePath();
    }
}
