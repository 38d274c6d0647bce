package io.fabric.sdk.android.services.events;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.services.common.CommonUtils;
import io.fabric.sdk.android.services.common.CurrentTimeProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * RollOverFileManager implements the roll over logic.
 *
 * Events are serialized and written to the current file of a file store. When an event no longer
 * fits within the flush limit, the current file is rolled over to a newly named file and the
 * roll over listeners are notified. Rolled over files beyond the maximum number of files to keep
 * can be deleted, oldest first.
 *
 */
public abstract class RollOverFileManager<T> {

    // milliseconds
    protected volatile long lastRollOverTime;

    protected final CurrentTimeProvider timeProvider;
    protected final EventSerializer<T> eventSerializer;
    protected final FileStore fileStore;
    protected final Context context;
    private final int maxFilesToKeep;
    protected final List<RollOverListener> rollOverListeners = new CopyOnWriteArrayList<>();

    /**
     * Constructor
     * @param eventSerializer a serializer for events of type T
     * @param fileStore a FileStore for the directory where events are stored.
     * @param timeProvider a provider for the current time.
     * @param maxFilesToKeep the maximum number of files to keep,
     * after which rollovers should be deleted.
     */
    public RollOverFileManager(Context context,
                               EventSerializer<T> eventSerializer,
                               CurrentTimeProvider timeProvider,
                               FileStore fileStore,
                               int maxFilesToKeep)
            throws IOException {

        // The application context is kept, not the one passed in; a null context throws here.
        this.context = context.getApplicationContext();
        this.eventSerializer = eventSerializer;
        this.fileStore = fileStore;
        this.timeProvider = timeProvider;

        // Until the first roll over, lastRollOverTime is the construction time.
        this.lastRollOverTime = timeProvider.getCurrentTimeMillis();
        this.maxFilesToKeep = maxFilesToKeep;
    }

    /**
     * Write an event. If the events file becomes too large it is also rolled over.
     *
     * @param event an event to write
     * @throws IOException when the event serializer can't serialize the event or when a file system
     * error occurs.
     */
    public void writeEvent(T event) throws IOException {
        byte[] bytes = eventSerializer.serialize(event);
        // Room is made before writing, so an event that would push the current file over the flush
        // limit starts a new file. An event bigger than the limit on an empty file is still
        // written, because rollOver does nothing when the store is empty.
        ensureRoomFor(bytes.length);
        fileStore.writeBytes(bytes);
    }

    public void addRollOverListener(RollOverListener rollOverListener) {
        // Null listeners are dropped. The copy-on-write list lets listeners be added while a
        // notification loop is running.
        if (rollOverListener != null) {
            rollOverListeners.add(rollOverListener);
        }
    }

    /**
     * Rolls over events file if it is non-empty.
     * @return true if a file was rolled over & available.
     * @throws IOException thrown when the file system can't rename and start a new file.
     */
    public boolean rollOver() throws IOException {
        // An empty current file is never rolled over, and then false is returned.
        boolean current = !fileStore.isEmpty();
        String newRolloverFile = null;

        if (current) {
            newRolloverFile = generateNewFileName();
            fileStore.rollOver(newRolloverFile);
            CommonUtils.logWithPriority(
                    context,
                    Log.INFO,
                    "Fabric",
                    String.format(Locale.US, "generated new file %s", newRolloverFile));
            // Updated only after fileStore.rollOver succeeds; if it throws, no listener is
            // notified.
            lastRollOverTime = timeProvider.getCurrentTimeMillis();
        }

        // Listeners are notified on every call, with null when no file was rolled over.
        notifyRollOverListeners(newRolloverFile);
        return current;
    }

    private void ensureRoomFor(int bufferLength) throws IOException {
        if (!fileStore.canFit(bufferLength, getFlushLimit())) {
            // There is not room in the current file for the events buffer, so roll over.

            String msg =
                    String.format(
                            Locale.US,
                            "session analytics events file is %d bytes, new event is %d bytes, "
                                    + "this is over flush limit of %d, rolling it over",
                            fileStore.getSize(),
                            bufferLength,
                            getFlushLimit());
            CommonUtils.logWithPriority(context, Log.INFO, "Fabric", msg);
            // The result is ignored; the write goes ahead either way.
            rollOver();
        }
    }



    /**
     * Implement to provide a new events file name.
     * @return a name describing an events file.
     */
    protected abstract String generateNewFileName();


    /**
     * Override to provide your own flush limit.
     * @return the longest that an events file can be before we roll it over.
     */
    protected int getFlushLimit() {
        // Limit in bytes, compared against the current file's size by canFit.
        return 8000;
    }

    /**
     * Override to provide your own max files to keep.
     * @return the maximum number of files to keep, after which the oldest files
     * will be deleted.
     */
    protected int getMaxFilesToKeep() {
        return maxFilesToKeep;
    }

    private void notifyRollOverListeners(String newRolloverFile) {
        for (RollOverListener listener : rollOverListeners) {
            try {
                // A throwing listener is logged and skipped, so the other listeners and the roll
                // over itself still complete.
                listener.onRollOver(newRolloverFile);
            } catch (Exception e) {
                CommonUtils.logError(context, "One of the roll over listeners threw an exception", e);
            }
        }
    }

    /**
     * Utility method to get the rolled over files.
     * @return list of rolled over files. Will be a minimum of zero files, and a maximum of one.
     */
    public List<File> getNextBatch() {
        // Returns at most one file per call.
        return fileStore.getBatch(1);
    }

    public void deleteFiles(List<File> files) {
        fileStore.deleteFiles(files);
    }

    /**
     * Rolled over files go first, then the current file is closed and deleted.
     */
    public void deleteAllFiles() {
        // delete ALL files
        fileStore.deleteFiles(fileStore.getFiles());

        // delete the current file as well
        fileStore.deleteCurrent();
    }

    /**
     * Delete the oldest files in this file manager
     * to bring us down to the maximum number allowed.
     */
    public void deleteOldestFiles() {
        List<File> allFiles = fileStore.getFiles();
        int maxFilesToKeep = getMaxFilesToKeep();

        // Example: 7 rolled files with 5 to keep gives numExtraFiles = 2, so the two oldest are
        // deleted.
        if (allFiles.size() <= maxFilesToKeep) {
            return; //nothing to do
        }

        int numExtraFiles = allFiles.size() - maxFilesToKeep;
        CommonUtils.log(
                context,
                String.format(Locale.US,
                    "Found %d files in  roll over directory, this is greater than %d, deleting %d oldest files",
                    allFiles.size(), maxFilesToKeep, numExtraFiles));


        // Ordered by timestamp. Files with equal timestamps are ordered by path, so each file keeps
        // its own entry in the set.
        TreeSet<FileWithTimestamp> allFilesWithTimestamps = new TreeSet<>(new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {
                return compareTimestamps((FileWithTimestamp) object1, (FileWithTimestamp) object2);
            }

            public int compareTimestamps(FileWithTimestamp file1, FileWithTimestamp file2) {
                int result = Long.compare(file1.timestamp, file2.timestamp);
                return result != 0 ? result : file1.file.compareTo(file2.file);
            }
        });

        for (File file : allFiles) {
            long timestamp = getTimestampFromName(file.getName());
            allFilesWithTimestamps.add(new FileWithTimestamp(file, timestamp));
        }

        List<File> filesToDelete = new ArrayList<>();

        // Iterates in ascending timestamp order, so the oldest files are collected first.
        for (FileWithTimestamp fileWithTimestamp : allFilesWithTimestamps) {
            filesToDelete.add(fileWithTimestamp.file);
            if (filesToDelete.size() == numExtraFiles) {
                break;
            }
        }


        fileStore.deleteFiles(filesToDelete);
    }

    /**
     * The name must split on "_" into exactly three parts, and the third is parsed as a long. For
     * example, "a_b_1500" gives 1500. Any other shape gives 0, which sorts the file as oldest.
     */
    public long getTimestampFromName(String filename) {
        String[] parts = filename.split("_");
        if (parts.length != 3) {
            return 0;
        }
        try {
            // Non-numeric or overflowing text throws NumberFormatException and yields 0.
            return Long.valueOf(parts[2]);
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }


    /**
     * An associative container class to where a timestamp corresponds to a file.
     *
     */
    static class FileWithTimestamp {

        final File file;
        final long timestamp;

        public FileWithTimestamp(File file, long timestamp) {
            this.file = file;
            this.timestamp = timestamp;
        }
    }
}
