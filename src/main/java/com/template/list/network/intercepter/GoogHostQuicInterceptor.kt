/*
 * Switches a request to the https scheme when its host contains "quic.example" and the remote
 * config value goog_host_enable_quic is exactly 1. All other requests pass through untouched.
 */
package com.template.list.network.intercepter

import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Goog Host 强制 QUIC 拦截
 */
class GoogHostQuicInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()
        val host = request.url().host()
        if (host.contains("quic.example") && AppConfig.getInt("goog_host_enable_quic", 0) == 1) {
            // Only the scheme changes; host, path and query are kept.
            val url = request.url().newBuilder().scheme("https").build()
            request = request.newBuilder().url(url).build()
            KLog.i("GoogHostEnableQuicInterceptor", "Force Use Cronet,QUIC")
        }
        return chain.proceed(request)
    }

}
