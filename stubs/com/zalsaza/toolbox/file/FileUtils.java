// Stand-in for the media SDK's file helper (com.zalsaza.toolbox.file.FileUtils).
package com.zalsaza.toolbox.file;

import java.io.File;

public class FileUtils {
    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }
}
