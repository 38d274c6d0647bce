/*
 * Sets a Cache-Control max-age on each outgoing request before passing it down the chain, so the
 * request, not the response, carries the freshness limit.
 */
package tv.athena.http.interceptor

import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import org.jetbrains.annotations.NotNull

class MaxAgeInterceptor : Interceptor {

    private var maxAge: Long

    constructor(maxAge: Long) : super() {
        this.maxAge = maxAge
    }

    @NotNull
    override fun intercept(@NotNull chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The Long is narrowed with toInt and read as seconds, so 300 gives a request header of
        // max-age=300. OkHttp's cacheControl on the builder replaces any Cache-Control header the
        // request already had.
        val cacheControl = CacheControl.Builder().maxAge(maxAge.toInt(), TimeUnit.SECONDS).build()
        return chain.proceed(request.newBuilder().cacheControl(cacheControl).build())
    }
}
