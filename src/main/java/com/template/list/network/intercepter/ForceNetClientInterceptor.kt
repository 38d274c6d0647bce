/*
 * Forwards each request unchanged to the rest of the chain and returns its response. The string
 * preference read on the way does not alter the request.
 */
package com.template.list.network.intercepter

import com.template.util.pref.CommonPref
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class ForceNetClientInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        CommonPref.instance().getString("key_forece_net_client", "")
        return chain.proceed(originalRequest)
    }
}
