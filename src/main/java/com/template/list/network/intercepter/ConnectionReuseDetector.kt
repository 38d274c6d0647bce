/*
 * Fails fast on stale pooled connections and marks timeouts on reused ones as retryable. It does
 * both by throwing RetrySocketTimeoutException for the retry interceptor to catch.
 */
package com.template.list.network.intercepter

import tv.athena.klog.api.KLog
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import java.io.IOException
import java.net.SocketTimeoutException

class ConnectionReuseDetector : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // The cast and the connection() lookup require a RealInterceptorChain that already holds a
        // connection.
        val allocation = (chain as RealInterceptorChain).streamAllocation()
        // Integer division truncates: 15.9 seconds idle gives 15, which counts as idle.
        val idleSeconds: Long = (System.nanoTime() - allocation.connection().idleAtNanos) / 1000000000
        val isIdle = idleSeconds >= MAX_IDLE_SECONDS
        if (isIdle && !allocation.connection().isHealthy(true)) {
            KLog.i("ConnectionReuseDetector", "detect connect is not healthy,Idle: $idleSeconds s")
            // Thrown with a null cause, which RetryOnTimeoutInterceptor retries without counting.
            throw RetrySocketTimeoutException("Not Healthy Connection! Skip", null)
        }
        try {
            return chain.proceed(chain.request())
        } catch (ex: IOException) {
            // 首次链接为复用，不需要过滤
            if (ex is SocketTimeoutException && isIdle) {
                KLog.i("ConnectionReuseDetector", "detect connect reuse failed!, $ex")
                throw RetrySocketTimeoutException("Retry:" + ex.message, ex)
            }
            throw ex
        }
    }

    companion object {
        private const val MAX_IDLE_SECONDS = 15
    }
}
