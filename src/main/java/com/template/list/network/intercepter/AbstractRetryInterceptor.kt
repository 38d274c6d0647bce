/*
 * Lets retry interceptors report a call to the chain's event listener before retrying. It acts
 * only when the chain is a RealInterceptorChain whose listener is a ResponseCallback.
 */
package com.template.list.network.intercepter

import com.template.list.network.ResponseCallback
import okhttp3.Interceptor
import okhttp3.internal.http.RealInterceptorChain

abstract class AbstractRetryInterceptor : Interceptor {

    fun releaseConnectionForRetry(chain: Interceptor.Chain) {
        if (chain !is RealInterceptorChain) {
            return
        }
        val listener = chain.eventListener()
        if (listener !is ResponseCallback) {
            return
        }
        listener.onResponse(chain.call())
    }

}
