package io.fabric.sdk.android.services.events;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * A file store is an abstraction of the underlying file system that provides the ability to:
 * <ul>
     * <li>Write bytes to a current file.</li>
     * <li>Roll over the current file - ie put it away and never write to it again.</li>
     * <li>Query how many bytes are in the current file.</li>
     * <li>Get a list of files.</li>
     * <li>Delete a set of files.</li>
     * <li>Delete the current file.</li>
 * </ul>
 *
 * <p>
 * Callers use a file store by checking if bytes fit in the current file, writing bytes to the
 * current file when they fit, and rolling over the current file when they do not fit.  ie
 *
 * <pre>
 *   if ( !fileStore.canFit( myBytes.length, flushLimit ) ) {
 *      fileStore.rollOver( myNewFileName );
 *   }
 *
 *   fileStore.writeBytes( myBytes );
 * </pre>
 */
public interface FileStore {

    public void writeBytes( byte[] bytes ) throws IOException;

    /**
     * Callers check this before writeBytes and roll over when it returns false, as in the example
     * above.
     */
    public boolean canFit( int bytesToBeWritten, int flushLimit );

    /**
     * Puts the current file away under newFileName; later writes go to a fresh current file.
     */
    public void rollOver( String newFileName ) throws IOException;

    public int getSize();

    public List<File> getFiles();

    /**
     * RollOverFileManager always asks for one file at a time here.
     */
    public List<File> getBatch(int i);

    public void deleteFiles( List<File> files );

    public void deleteCurrent();

    public boolean isEmpty();

}
