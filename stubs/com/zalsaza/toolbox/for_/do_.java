// Stand-in for the media SDK's obfuscated file helper (com.zalsaza.toolbox.for_.do_ = FileUtils):
// vicus = copy file, createFile, aW = file exists, aU = file exists and is writable.
package com.zalsaza.toolbox.for_;

import com.zalsaza.toolbox.file.MediaFiles;

import java.io.File;
import java.io.IOException;

public class do_ {
    public static boolean vicus(String src, String dst) {
        return MediaFiles.copy(src, dst);
    }

    public static boolean createFile(String path) {
        File file = new File(path);
        if (file.exists()) return true;
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean aW(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean aU(String path) {
        return path != null && new File(path).exists() && new File(path).canWrite();
    }
}
