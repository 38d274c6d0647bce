package tv.athena.http.api;

import kotlin.Metadata;

import org.jetbrains.markers.NotNull;
import org.jetbrains.markers.Nullable;

import tv.athena.http.api.callback.ICallback;

/**
 * 职责：请求接口
 */
@Metadata
public interface IRequest<T> {
    /**
     * Takes a callback for the result; getUrl below may return null.
     */
    void enqueue(@NotNull ICallback<T> iCallback);

    boolean cancel();

    @Nullable
    String getUrl();
}
