// Stand-in helper of the media SDK stand-ins (not called by the app): copies and joins media files,
// the real output the stand-in recorders, exporters and transcoders write.
package com.zalsaza.toolbox.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class MediaFiles {
    public interface Progress {
        /** @return false to stop (cancelled) */
        boolean onProgress(float fraction);
    }

    /** Copies (one input) or joins (several) the inputs into dst; false when an input is missing or cancelled. */
    public static boolean join(List<String> inputs, String dst, Progress progress) throws IOException {
        long total = 0;
        for (String in : inputs) {
            File f = new File(in);
            if (!f.isFile()) throw new IOException("input not found: " + in);
            total += f.length();
        }
        File out = new File(dst);
        File parent = out.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        long done = 0;
        byte[] buf = new byte[64 * 1024];
        try (OutputStream os = new FileOutputStream(out)) {
            for (String in : inputs) {
                try (InputStream is = new FileInputStream(in)) {
                    int n;
                    while ((n = is.read(buf)) > 0) {
                        os.write(buf, 0, n);
                        done += n;
                        if (progress != null && !progress.onProgress(total == 0 ? 1f : (float) done / total)) {
                            return false;
                        }
                    }
                }
            }
        }
        if (progress != null) progress.onProgress(1f);
        return true;
    }

    public static boolean copy(String src, String dst) {
        try {
            return join(java.util.Collections.singletonList(src), dst, null);
        } catch (IOException e) {
            return false;
        }
    }
}
