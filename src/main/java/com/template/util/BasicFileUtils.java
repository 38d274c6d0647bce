package com.template.util;

import java.io.File;

/**
 * Directory removal.
 */
public class BasicFileUtils {
    /** Removes the directory with everything in it. */
    public static boolean removeDir(String path) {
        return path != null && FileUtil.deleteFile(new File(path));
    }
}
