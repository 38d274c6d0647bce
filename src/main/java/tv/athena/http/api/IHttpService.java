package tv.athena.http.api;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * 职责：相当于接口代理类
 */
public interface IHttpService {

    /**
     * 传入接口类，返回实现类
     *
     * @param cls 接口类
     * @return 实现类
     */
    <T> T create(@NotNull Class<T> cls);

    @NotNull
    IHttpConfig getConfig();

    /**
     * Each setter returns an IHttpConfig so settings can be chained, and getService leads back to
     * a service.
     */
    public interface IHttpConfig {
        public static final class Constants {
        }

        @NotNull
        IHttpConfig setDns(@NotNull IDns dns);

        /**
         * The timeout amount is read in the TimeUnit passed with it.
         */
        @NotNull
        IHttpConfig setConnectTimeout(long j, @NotNull TimeUnit timeUnit);

        @NotNull
        IHttpConfig setReadTimeout(long j, @NotNull TimeUnit timeUnit);

        @NotNull
        IHttpConfig setWriteTimeout(long j, @NotNull TimeUnit timeUnit);

        /**
         * Registers the base URL of a host key; the key is the path of @Get/@Post and the rest.
         */
        @NotNull
        IHttpConfig putUrl(@NotNull String key, @NotNull String url);

        @NotNull
        IHttpConfig setHeader(@NotNull String str, @NotNull String str2);

        @NotNull
        IHttpService getService();
    }
}
