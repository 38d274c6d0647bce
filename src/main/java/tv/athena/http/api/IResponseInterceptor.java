/*
 * Receives a request with its response and a throwable, both nullable, plus a long value j.
 */
package tv.athena.http.api;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 职责：拦截响应
 */
public interface IResponseInterceptor {
    void onResponse(@NotNull IRequest<?> iRequest, @Nullable IResponse<?> iResponse, long j, @Nullable Throwable th) throws IOException;
}
