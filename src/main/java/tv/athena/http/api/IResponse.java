/*
 * Holds a response's result, which may be null, and its status code.
 */
package tv.athena.http.api;

import org.jetbrains.annotations.Nullable;

/**
 * 响应
 */
public interface IResponse<T> {
    public static final class Marker {
    }

    @Nullable
    T getResult();

    int getStatusCode();

}
