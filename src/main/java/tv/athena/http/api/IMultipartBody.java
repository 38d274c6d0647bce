/*
 * Describes one file part of an upload: the file on disk, an optional file name, its MIME type and
 * the part name.
 */
package tv.athena.http.api;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 上传文件封装
 */
public interface IMultipartBody {
    /**
     * Exposes the single Singleton2 instance, which declares no members.
     */
    public static final Singleton2 INSTANCE = Singleton2.INSTANCE;

    @NotNull
    File getFile();

    @Nullable
    String getFileName();

    @NotNull
    String getMimeType();

    @NotNull
    String getName();

    final class Singleton2 {
        static final Singleton2 INSTANCE = new Singleton2();

        private Singleton2() {
        }
    }
}
