/*
 * True only for an existing regular file; a folder or a null path gives false.
 */
package tv.athena.util.file;

import java.io.File;

public final class FileUtil {
    private FileUtil() {
    }

    public static boolean isFileExisted(String path) {
        return path != null && new File(path).isFile();
    }
}
