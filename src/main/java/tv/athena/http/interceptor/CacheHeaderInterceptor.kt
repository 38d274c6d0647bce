/*
 * Rewrites the caching headers of each response after it comes back from the rest of the chain;
 * the request itself is left unchanged.
 */
package tv.athena.http.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import org.jetbrains.annotations.NotNull

class CacheHeaderInterceptor : Interceptor {

    private var maxAge: Long

    constructor(maxAge: Long) : super() {
        this.maxAge = maxAge
    }

    @NotNull
    override fun intercept(@NotNull chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request()).newBuilder()
                .removeHeader("Pragma")
                .removeHeader("Cache-Control")
                .header("Cache-Control", "public, max-age=$maxAge")
                .build()
    }
}
