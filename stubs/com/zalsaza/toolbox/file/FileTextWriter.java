// Stand-in for the media SDK's text writer (com.zalsaza.toolbox.file.FileTextWriter).
package com.zalsaza.toolbox.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FileTextWriter {
    /** Writes text to path (UTF-8), replacing the file; false when it can't be written. */
    public static boolean writeText(String path, String text) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
