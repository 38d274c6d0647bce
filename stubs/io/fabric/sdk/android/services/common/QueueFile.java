// Stand-in for the Fabric SDK core's QueueFile (io.fabric.sdk.android.services.common, not
// served): an append-only file of entries, each a 4-byte big-endian length followed by its bytes.
// The file is the real output; it can be copied away once closed.
package io.fabric.sdk.android.services.common;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class QueueFile implements Closeable {
    private static final int ENTRY_HEADER = 4;

    private final RandomAccessFile raf;

    public QueueFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        this.raf = new RandomAccessFile(file, "rw");
    }

    /** Appends one entry. */
    public synchronized void add(byte[] data) throws IOException {
        raf.seek(raf.length());
        raf.writeInt(data.length);
        raf.write(data);
    }

    /** Bytes taken by the entries written so far, headers included. */
    public synchronized int usedBytes() {
        try {
            return (int) raf.length();
        } catch (IOException e) {
            return 0;
        }
    }

    public synchronized boolean isEmpty() {
        return usedBytes() == 0;
    }

    /** Whether one more entry of dataLength bytes keeps the file within maxBytes. */
    public synchronized boolean hasSpaceFor(int dataLength, int maxBytes) {
        return (long) usedBytes() + ENTRY_HEADER + dataLength <= maxBytes;
    }

    @Override
    public synchronized void close() throws IOException {
        raf.close();
    }
}
