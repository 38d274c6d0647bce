package tv.athena.http.api;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

/**
 * 响应
 */
@Metadata
public interface IResponse<T> {
    public static final class Marker {
    }

    /**
     * The result is nullable, so callers must handle a missing body.
     */
    @Nullable
    T getResult();

    int getStatusCode();

}
