/*
 * Static file helpers built around one buffered stream copy: copyFile, copyAssets,
 * copyAssetsAndUnZip and readFile pass their streams to copy and close them with safeClose in
 * finally blocks. Deletion recurses through deleteFile, which removes children before their
 * folder, and copyFolder recurses the same way when copying. Most helpers catch IOException, log
 * it and return false or an empty string; the File overload of copyFile and copy throw it instead.
 * Image-type checks go by the lower-cased extension, not by file content.
 */
package com.template.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers of the app: existence checks, copy, delete, assets and image-type checks.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";
    /**
     * 8 KB chunk size used by copy for every stream transfer.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Also true for a directory, unlike isFileExist, which accepts only regular files.
     */
    public static boolean checkIfFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    /** Deletes a file, or a directory with all it holds. */
    public static boolean deleteFile(File file) {
        // An absent path returns false, so deleting something already gone reports failure.
        if (file == null || !file.exists()) {
            return false;
        }
        // Children go first because File.delete fails on a non-empty directory; their results are
        // ignored, and the return value comes only from the final delete.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles gives null on an I/O error, in which case only the delete of the folder
            // itself is tried.
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /** Deletes everything inside folderPath, and the folder itself when deleteSelf. */
    public static void deleteDirWithFile(String folderPath, boolean deleteSelf) {
        // Same work as deleteDirWithFileSync, with its result discarded.
        deleteDirWithFileSync(folderPath, deleteSelf);
    }

    public static boolean deleteDirWithFileSync(String folderPath, boolean deleteSelf) {
        if (TextUtils.isEmpty(folderPath)) {
            return false;
        }
        File dir = new File(folderPath);
        if (!dir.exists()) {
            return false;
        }
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // The non-short-circuit &= keeps deleting the remaining children after one fails,
                // while still reporting false overall.
                ok &= deleteFile(child);
            }
        }
        if (deleteSelf) {
            ok &= dir.delete();
        }
        return ok;
    }

    public static boolean createDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // True when the directory already exists; if a plain file holds that path, mkdirs fails
        // and false is returned.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createParentDirectoryIfNeeded(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File parent = new File(filePath).getParentFile();
        // A bare file name has no parent, which counts as success.
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    /** Copies src to dst; false if that failed. */
    public static boolean copyFile(String src, String dst) {
        try {
            copyFile(new File(src), new File(dst));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyFile " + src + " -> " + dst + " failed", e);
            return false;
        }
    }

    /**
     * Creates the destination's parent folders first, so copying into a new folder does not fail
     * on open.
     */
    public static void copyFile(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            copy(in, out);
        } finally {
            // Both streams are closed even when opening dst threw; copy has already flushed out on
            // the success path.
            safeClose(in);
            safeClose(out);
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        // read returns -1 at end of stream, and only the bytes actually read are written, so a
        // short last chunk is not padded.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    /** Copies the folder's content into targetFolderPath (recursively). */
    public static boolean copyFolder(String srcFolderPath, String targetFolderPath) {
        File src = new File(srcFolderPath);
        File[] children = src.listFiles();
        // Null when the source is missing or not a directory; false is returned and no target
        // folder is created.
        if (children == null) {
            return false;
        }
        createDir(targetFolderPath);
        boolean ok = true;
        for (File child : children) {
            String target = targetFolderPath + File.separator + child.getName();
            if (child.isDirectory()) {
                // Recursion mirrors the tree under the target; a failed entry marks the result
                // false, but the remaining entries are still copied.
                ok &= copyFolder(child.getAbsolutePath(), target);
            } else {
                ok &= copyFile(child.getAbsolutePath(), target);
            }
        }
        return ok;
    }

    /** Copies the asset assetName into the directory dirPath (same name). */
    public static boolean copyAssets(Context context, String assetName, String dirPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            createDir(dirPath);
            in = context.getAssets().open(assetName);
            out = new FileOutputStream(new File(dirPath, assetName));
            copy(in, out);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyAssets " + assetName + " failed", e);
            return false;
        } finally {
            safeClose(in);
            safeClose(out);
        }
    }

    /** Unzips the zip asset assetName into the directory dirPath. */
    public static boolean copyAssetsAndUnZip(Context context, String assetName, String dirPath) {
        ZipInputStream zin = null;
        try {
            createDir(dirPath);
            // Canonical paths resolve ".." and links, so the prefix check below compares real
            // locations.
            File root = new File(dirPath).getCanonicalFile();
            zin = new ZipInputStream(context.getAssets().open(assetName));
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(root, entry.getName()).getCanonicalFile();
                // Entries resolving outside the target are skipped, e.g. "../x.txt" resolves to a
                // sibling of root and is not written.
                if (!out.getPath().startsWith(root.getPath())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made here because an entry's folder may be listed after it or
                // not at all.
                createParentDirectoryIfNeeded(out.getPath());
                OutputStream os = new FileOutputStream(out);
                try {
                    // ZipInputStream reads end at the current entry's end, so copy writes exactly
                    // one entry; only os is closed, and zin stays open for the next entry.
                    copy(zin, os);
                } finally {
                    safeClose(os);
                }
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyAssetsAndUnZip " + assetName + " failed", e);
            return false;
        } finally {
            safeClose(zin);
        }
    }

    public static boolean compressBitmap(Bitmap bitmap, String target, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || TextUtils.isEmpty(target)) {
            return false;
        }
        createParentDirectoryIfNeeded(target);
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(target));
            // The buffered bytes reach the file only when safeClose closes the stream in finally,
            // which flushes the buffer.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            Log.e(TAG, "compressBitmap failed", e);
            return false;
        } finally {
            safeClose(out);
        }
    }

    public static String readFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // Bytes are decoded as UTF-8; on failure "" is returned, so an empty file and a failed
            // read look the same to callers.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "readFile " + path + " failed", e);
            return "";
        } finally {
            safeClose(in);
        }
    }

    public static boolean writeStringToFile(String content, String path) {
        createParentDirectoryIfNeeded(path);
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // FileOutputStream truncates an existing file, so the content replaces it rather than
            // being appended.
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "writeStringToFile " + path + " failed", e);
            return false;
        } finally {
            safeClose(out);
        }
    }

    /** Name part of a path (after the last separator). */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // Only '/' is treated as a separator; a path without one is returned whole.
        int index = path.lastIndexOf('/');
        return index >= 0 ? path.substring(index + 1) : path;
    }

    /** Free space of the external storage in MB. */
    public static long getSdAvaliableSize() {
        File dir = Environment.getExternalStorageDirectory();
        if (dir == null || !dir.exists()) {
            dir = Environment.getDataDirectory();
        }
        StatFs stat = new StatFs(dir.getPath());
        // Integer division rounds down to whole MB, e.g. 1.5 GB free gives 1536 and 900 KB free
        // gives 0.
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.w(TAG, "close failed", e);
            }
        }
    }

    /**
     * Unlike safeClose, this swallows any Exception, including runtime ones, without logging.
     */
    public static void safeCloseQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static String extension(String path) {
        if (path == null) {
            return "";
        }
        // Lower-casing and cutting at '?' let URLs match too, e.g. "A/B.JPG?w=1" gives "jpg".
        String lower = path.toLowerCase(Locale.US);
        int q = lower.indexOf('?');
        if (q >= 0) {
            lower = lower.substring(0, q);
        }
        int dot = lower.lastIndexOf('.');
        // Without a dot the whole lower-cased string is returned, which lets isImage accept a bare
        // type such as "png" or "image".
        return dot >= 0 ? lower.substring(dot + 1) : lower;
    }

    public static boolean isJpeg(String path) {
        String ext = extension(path);
        return "jpg".equals(ext) || "jpeg".equals(ext);
    }

    public static boolean isPng(String path) {
        return "png".equals(extension(path));
    }

    public static boolean isGif(String path) {
        return "gif".equals(extension(path));
    }

    /** True for an image path, or an output type naming an image ("image", "jpg", "png", ...). */
    public static boolean isImage(String pathOrType) {
        if (TextUtils.isEmpty(pathOrType)) {
            return false;
        }
        String ext = extension(pathOrType);
        return isJpeg(pathOrType) || isPng(pathOrType) || isGif(pathOrType)
                || "webp".equals(ext) || "bmp".equals(ext) || "image".equals(ext) || "img".equals(ext)
                || pathOrType.toLowerCase(Locale.US).startsWith("image/");
    }
}
