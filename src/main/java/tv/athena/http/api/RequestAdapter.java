/*
 * Turns an IRequest<R> into a value of type T; a Factory picks an adapter from a type, its
 * annotations and the service, and may return null.
 */
package tv.athena.http.api;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RequestAdapter<R, T> {
    /**
     * 请求适配器
     */
    T adapt(@NotNull IRequest<R> iRequest);

    public static abstract class Factory {
        @Nullable
        public abstract RequestAdapter<?, ?> createAdapter(@NotNull Type type, @NotNull Annotation[] annotationArr, @NotNull IHttpService iHttpService);
    }
}
