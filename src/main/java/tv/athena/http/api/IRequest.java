/*
 * Declares a request whose result type is T: callers set its URL, method, headers and params, then
 * enqueue it with a callback that receives the result, or cancel it.
 */
package tv.athena.http.api;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.athena.http.api.callback.ICallback;

/**
 * 职责：请求接口
 */
public interface IRequest<T> {
    void enqueue(@NotNull ICallback<T> iCallback);

    boolean cancel();

    @Nullable
    String getUrl();

    @NotNull
    IRequest<T> setUrl(@NotNull String url);

    @NotNull
    IRequest<T> setMethod(@NotNull String method);

    /**
     * A whole map of headers or params may be null, and so may a single value, as the annotations
     * allow.
     */
    @NotNull
    IRequest<T> addHeaders(@Nullable Map<String, String> headers);

    @Nullable
    String getHeader(@NotNull String name);

    @NotNull
    IRequest<T> addHeader(@NotNull String name, @Nullable String value);

    @NotNull
    IRequest<T> addParams(@Nullable Map<String, String> params);

    @NotNull
    IRequest<T> addParam(@NotNull String name, @Nullable String value);
}
