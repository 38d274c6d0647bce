package tv.athena.http.api;

import java.io.IOException;

import kotlin.Metadata;

import org.jetbrains.markers.NotNull;
import org.jetbrains.markers.Nullable;

/**
 * 职责：拦截响应
 */
@Metadata
public interface IResponseInterceptor {
    /**
     * Called with either a response or a throwable; both are nullable.
     */
    void onResponse(@NotNull IRequest<?> iRequest, @Nullable IResponse<?> iResponse, long j, @Nullable Throwable th) throws IOException;
}
