package tv.athena.http.api;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * 职责：拦截请求
 */
public interface IRequestInterceptor {
    /**
     * 是否拦截请求
     * @param iRequest  请求实例
     * @return ture:拦截  false:不拦截
     * @throws IOException
     */
    boolean intercept(@NotNull IRequest<?> iRequest) throws IOException;
}
