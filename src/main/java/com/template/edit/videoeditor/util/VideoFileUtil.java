package com.template.edit.videoeditor.util;

import android.content.Context;

import com.template.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers of the template editor: copies into the template folder, text read/write of its
 * JSON files, the output folder of exported videos. Copy and delete are the app's FileUtil.
 */
public class VideoFileUtil {

    public static void copyFile(File src, File dst) throws IOException {
        FileUtil.copyFile(src, dst);
    }

    public static void copyFileTo(String src, String dst) throws IOException {
        copyFile(new File(src), new File(dst));
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        FileUtil.copy(in, out);
    }

    public static boolean deleteFile(File file) {
        return FileUtil.deleteFile(file);
    }

    public static File getOutputDir(Context context) {
        File dir = context.getExternalFilesDir("output");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "output");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The file's text (UTF-8), or null when it can't be read. */
    public static String readText(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeText(String path, String text) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
