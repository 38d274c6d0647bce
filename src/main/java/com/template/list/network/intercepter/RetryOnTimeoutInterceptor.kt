/*
 * Retries requests that fail with RetrySocketTimeoutException by recursing on the same chain. Any
 * other exception propagates.
 */
package com.template.list.network.intercepter

import tv.athena.klog.api.KLog
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import java.io.IOException

class RetryOnTimeoutInterceptor : AbstractRetryInterceptor() {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return proceedWithRetry(chain as RealInterceptorChain, 0)
    }

    @Throws(IOException::class)
    private fun proceedWithRetry(chain: RealInterceptorChain, retryTime: Int): Response {
        try {
            return chain.proceed(chain.request())
        } catch (ex: RetrySocketTimeoutException) {
            KLog.i("ConnectionReuseDetector", "retry $retryTime connect ${chain.request().url()}")
            // A null cause, as thrown for an unhealthy idle connection, retries without advancing
            // the counter, so these retries are unbounded.
            if (ex.c == null) {
                return proceedWithRetry(chain, retryTime)
            }
            // Counter values 0 and 1 retry, so a timeout with a cause gets three attempts before
            // it is rethrown.
            if (retryTime >= 2) {
                throw ex
            }
            releaseConnectionForRetry(chain)
            return proceedWithRetry(chain, retryTime + 1)
        }
    }

}
