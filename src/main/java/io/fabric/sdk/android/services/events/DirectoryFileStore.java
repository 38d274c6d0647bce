package io.fabric.sdk.android.services.events;

import android.content.Context;

import io.fabric.sdk.android.services.common.CommonUtils;
import io.fabric.sdk.android.services.common.QueueFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DirectoryFileStore uses a sub-directory for rolled over files. This design allows for a current
 * file to append bytes.  When it rolls over, the file is moved into the sub-directory.  In this
 * design there is no distinction by rolled over file name; any name may be provided.
 */
public class DirectoryFileStore implements FileStore {
    private final Context context;
    private final String subDirectoryName;
    private final File currentFile;

    // will be the same as working directory visible to a caller.
    private final File rootDirectory;

    private QueueFile queueFile;
    private File eventsDirectory;

    /**
     * Constructor
     * @param workingDirectory the working directory, all files will be in this directory or
     * a sub-directory of this directory.
     * @param currentFileName the name of the current file
     * @param subDirectoryName the name of the sub-directory for rolled over files.
     * @throws IOException thrown when an error occurs creating files and directorys.
     */
    public DirectoryFileStore(
            Context context,
            File workingDirectory,
            String currentFileName,
            String subDirectoryName)
            throws IOException {

        this.context = context;
        this.rootDirectory = workingDirectory;
        this.subDirectoryName = subDirectoryName;

        currentFile =
                new File(this.rootDirectory, currentFileName);

        // The current file is opened as a QueueFile at construction; writes append entries to it.
        queueFile = new QueueFile(currentFile);
        // The result of mkdirs is not checked.
        ensureDirectory();
    }

    private void ensureDirectory() {
        eventsDirectory = new File(rootDirectory, subDirectoryName);
        if (!eventsDirectory.exists()) {
            eventsDirectory.mkdirs();
        }
    }


    @Override
    public void writeBytes(final byte[] bytes) throws IOException {
        queueFile.add(bytes);
    }

    @Override
    public int getSize() {
        return queueFile.usedBytes();
    }

    @Override
    public void rollOver(final String rolledOverFileName) throws IOException {
        // Closed before the move so the copy sees the complete file. A new QueueFile is then
        // created at the same path.
        queueFile.close();

        File rolledFile = new File(eventsDirectory, rolledOverFileName);
        // Copying rather than renaming lets createOutputStream subclasses transform the bytes,
        // such as gzip.
        try {
            moveFile(currentFile, rolledFile);
        } finally {
            queueFile = new QueueFile(currentFile);
        }
    }

    private void moveFile(final File from, final File to) throws IOException {
        FileInputStream fis = null;
        OutputStream os = null;

        try {
            fis = new FileInputStream(from);

            os = createOutputStream(to);

            // The 1024-byte buffer only sets the copy chunk size.
            byte[] buffer = new byte[1024];
            CommonUtils.copyStream(fis, os, buffer);
        } finally {
            CommonUtils.closeOrLog(fis, "Failed to close file input stream");
            CommonUtils.closeOrLog(os, "Failed to close output stream");
        }
        // The source is deleted only after the copy completes.
        from.delete();
    }

    /**
     * Factory method to create an output stream on the given file. By default
     * this is a file output stream, but clients may override to provide a custom
     * output stream.
     * @param file a file to create the output stream on
     * @return an output stream for writing to the given file.
     * @throws IOException thrown if the output stream cannot be created.
     */
    public OutputStream createOutputStream(final File file) throws IOException {
        return new FileOutputStream(file);
    }


    @Override
    public List<File> getBatch(final int n) {
        List<File> files = new ArrayList<File>();
        // File.listFiles has no guaranteed order, so the batch is not necessarily the oldest
        // files.
        for (File file : eventsDirectory.listFiles()) {
            files.add(file);
            // Because the check comes after adding, n <= 0 still returns one file when any exist.
            if (files.size() >= n) {
                break;
            }
        }
        return files;
    }

    @Override
    public void deleteFiles(final List<File> files) {
        for (File file : files) {
            CommonUtils.log(
                    context,
                    String.format("deleting sent analytics file %s", file.getName()));
            // Delete results are ignored; a file that fails to delete stays and is listed again.
            file.delete();
        }
    }

    @Override
    public List<File> getFiles() {
        return Arrays.asList(eventsDirectory.listFiles());
    }

    @Override
    public void deleteCurrent() {
        try {
            // After deleteCurrent, queueFile stays closed and is not reopened here.
            queueFile.close();
        } catch (IOException e) {
            // this is the current file, so ignoring error.
        }

        currentFile.delete();
    }

    @Override
    public boolean isEmpty() {
        return queueFile.isEmpty();
    }

    @Override
    public boolean canFit(int bytesToBeWritten, int flushLimit) {
        // The size check against flushLimit is left entirely to QueueFile.
        return queueFile.hasSpaceFor(bytesToBeWritten, flushLimit);
    }

}
