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

    /**
     * Writes the part [startSec, startSec + durationSec) of a PCM WAV file to dst as a WAV file
     * (durationSec <= 0: to the end). Returns false when src is not a PCM WAV file.
     */
    public static boolean cutWav(String src, String dst, double startSec, double durationSec) throws IOException {
        java.io.RandomAccessFile in = new java.io.RandomAccessFile(src, "r");
        try {
            byte[] head = new byte[12];
            if (in.read(head) != 12 || !new String(head, 0, 4, "US-ASCII").equals("RIFF")
                    || !new String(head, 8, 4, "US-ASCII").equals("WAVE")) {
                return false;
            }
            byte[] fmt = null;
            long dataStart = -1, dataSize = 0;
            byte[] chunk = new byte[8];
            while (in.read(chunk) == 8) {
                String id = new String(chunk, 0, 4, "US-ASCII");
                long size = le(chunk, 4) & 0xffffffffL;
                if (id.equals("fmt ")) {
                    fmt = new byte[(int) size];
                    in.readFully(fmt);
                } else if (id.equals("data")) {
                    dataStart = in.getFilePointer();
                    dataSize = Math.min(size, in.length() - dataStart);
                    break;
                } else {
                    in.seek(in.getFilePointer() + size + (size & 1));
                }
            }
            if (fmt == null || fmt.length < 16 || dataStart < 0) {
                return false;
            }
            long byteRate = le(fmt, 8) & 0xffffffffL;
            int blockAlign = Math.max(1, (fmt[12] & 0xff) | ((fmt[13] & 0xff) << 8));
            long from = Math.min(dataSize, (long) (startSec * byteRate) / blockAlign * blockAlign);
            long to = durationSec > 0 ? Math.min(dataSize, from + (long) (durationSec * byteRate) / blockAlign * blockAlign) : dataSize;
            long len = Math.max(0, to - from);
            File out = new File(dst);
            File parent = out.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            try (OutputStream os = new java.io.BufferedOutputStream(new FileOutputStream(out))) {
                os.write("RIFF".getBytes("US-ASCII"));
                writeLe(os, 4 + 8 + fmt.length + 8 + len);
                os.write("WAVEfmt ".getBytes("US-ASCII"));
                writeLe(os, fmt.length);
                os.write(fmt);
                os.write("data".getBytes("US-ASCII"));
                writeLe(os, len);
                in.seek(dataStart + from);
                byte[] buf = new byte[64 * 1024];
                long left = len;
                while (left > 0) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                    if (n <= 0) break;
                    os.write(buf, 0, n);
                    left -= n;
                }
            }
            return true;
        } finally {
            in.close();
        }
    }

    /** Writes a 16-bit PCM WAV header followed by pcmBytes of silence. */
    public static void writeSilentWav(String dst, int sampleRate, int channels, long pcmBytes) throws IOException {
        try (OutputStream os = new java.io.BufferedOutputStream(new FileOutputStream(dst))) {
            os.write("RIFF".getBytes("US-ASCII"));
            writeLe(os, 36 + pcmBytes);
            os.write("WAVEfmt ".getBytes("US-ASCII"));
            writeLe(os, 16);
            os.write(new byte[]{1, 0, (byte) channels, 0});
            writeLe(os, sampleRate);
            writeLe(os, (long) sampleRate * channels * 2);
            os.write(new byte[]{(byte) (channels * 2), 0, 16, 0});
            os.write("data".getBytes("US-ASCII"));
            writeLe(os, pcmBytes);
            byte[] zeros = new byte[8192];
            for (long left = pcmBytes; left > 0; left -= zeros.length) {
                os.write(zeros, 0, (int) Math.min(zeros.length, left));
            }
        }
    }

    private static int le(byte[] b, int o) {
        return (b[o] & 0xff) | ((b[o + 1] & 0xff) << 8) | ((b[o + 2] & 0xff) << 16) | ((b[o + 3] & 0xff) << 24);
    }

    private static void writeLe(OutputStream os, long v) throws IOException {
        os.write(new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)});
    }

    public static boolean copy(String src, String dst) {
        try {
            return join(java.util.Collections.singletonList(src), dst, null);
        } catch (IOException e) {
            return false;
        }
    }
}
