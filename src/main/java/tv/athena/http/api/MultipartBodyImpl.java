package tv.athena.http.api;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fields are only read here; no setter or constructor assigns them in this class.
 */
public final class MultipartBodyImpl implements IMultipartBody {
    @NotNull
    private File mFile;
    /**
     * The file name is the only nullable part; the file, type and name are NotNull.
     */
    @Nullable
    private String mFileName;
    /**
     * Stored as a content type but returned by getMimeType.
     */
    @NotNull
    private String mContentType;
    @NotNull
    private String mName;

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
