package io.fabric.sdk.android.services.events;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GzipFileStore is an implementation of DirectoryFileStore that gzips files it rolls over.
 *
 */
public class GzipFileStore extends DirectoryFileStore {

    public GzipFileStore(
            Context context,
            File workingDirectory,
            String currentFileName,
            String eventsDirectoryName)
            throws IOException {
        super(context, workingDirectory, currentFileName, eventsDirectoryName);
    }

    /**
     * Create a GZIPOutputStream instead of the default FileOutputStream.
     *
     * @return a GZIPOutputStream
     */
    @Override
    public OutputStream createOutputStream(File file) throws IOException {
        // moveFile copies through this stream, so rolled over files are gzip-compressed while the
        // current file stays uncompressed.
        return new GZIPOutputStream(new FileOutputStream(file));
    }
}
