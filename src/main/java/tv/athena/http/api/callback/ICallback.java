/*
 * Typed request callback: success receives the response; failure receives the originating request
 * and a possibly null throwable.
 */
package tv.athena.http.api.callback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.athena.http.api.IRequest;
import tv.athena.http.api.IResponse;

public interface ICallback<T> {
    void onSuccess(@NotNull IResponse<T> response);

    void onError(@NotNull IRequest<T> request, @Nullable Throwable error);
}
