/*
 * Repeats a request while the response is unsuccessful, up to retryCount extra attempts.
 */
package com.template.list.network.intercepter

import tv.athena.klog.api.KLog
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class RetryInterceptor(private val retryCount: Int = 2) : AbstractRetryInterceptor() {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response = chain.proceed(request)
        var tryCount = 0
        // The post-increment lets the default of 2 allow at most three calls in total. A count of
        // 0 disables retries, and exceptions from proceed are not retried.
        while (!response.isSuccessful && tryCount++ < retryCount) {
            KLog.i("RetryInterceptor", "intercept reportRetry num ", tryCount)
            // 释放连接
            releaseConnectionForRetry(chain)
            response.close()
            response = chain.proceed(request)
        }
        return response
    }

}
