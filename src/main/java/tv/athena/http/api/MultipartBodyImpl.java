/*
 * Keeps the four values of an upload part exactly as the constructor got them and returns them
 * through the IMultipartBody getters; getMimeType returns the contentType argument.
 */
package tv.athena.http.api;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One file part of an upload, set once by the constructor.
 */
public final class MultipartBodyImpl implements IMultipartBody {
    @NotNull
    private File mFile;
    @Nullable
    private String mFileName;
    @NotNull
    private String mContentType;
    @NotNull
    private String mName;

    /**
     * Stores the arguments without any checks: fileName may be null, and the not-null annotations
     * on the other three are not enforced here.
     */
    public MultipartBodyImpl(@NotNull File file, @Nullable String fileName, @NotNull String contentType, @NotNull String name) {
        mFile = file;
        mFileName = fileName;
        mContentType = contentType;
        mName = name;
    }

    @NotNull
    @Override
    public String getMimeType() {
        return mContentType;
    }

    @NotNull
    @Override
    public String getName() {
        return mName;
    }

    @Nullable
    @Override
    public String getFileName() {
        return mFileName;
    }

    @NotNull
    @Override
    public File getFile() {
        return mFile;
    }
}
