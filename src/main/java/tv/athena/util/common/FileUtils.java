package tv.athena.util.common;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes the file at path; true when it was deleted. */
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
