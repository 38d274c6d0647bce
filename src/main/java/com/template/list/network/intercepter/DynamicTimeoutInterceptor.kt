/*
 * Picks connect and read timeouts from per-network-type tables and applies them to requests that
 * still use the 10-second default. The chosen values are held in fields. They are set for an
 * unknown type during construction and recomputed whenever a NetWorkEvent arrives through the
 * SlyBridge subscription. Requests whose timeouts were set to anything else keep them.
 */
package com.template.list.network.intercepter

import com.template.util.CommonUtils
import com.template.util.NetworkUtil
import com.template.util.share.NetWorkEvent
import tv.athena.annotation.RuntimeMethod
import tv.athena.core.module.SlyBridge
import tv.athena.klog.api.KLog
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

class DynamicTimeoutInterceptor : Interceptor {
    private var connectTimeout: Int = connectTimeouts[0]
    private var readTimeout: Int = readTimeouts[0]
    private var lastNetworkType: Int = -1

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var timeoutChain = chain

        //只有原来默认值才修改
        if (timeoutChain.connectTimeoutMillis() == 10 * 1000) {
            timeoutChain = timeoutChain.withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
        }
        if (timeoutChain.readTimeoutMillis() == 10 * 1000) {
            timeoutChain = timeoutChain.withReadTimeout(readTimeout, TimeUnit.MILLISECONDS)
        }
        return timeoutChain.proceed(chain.request())
    }

    init {
        SlyBridge.subscribe(this)
        // -1 is out of range, so both lookups fall back to index 0: 12000 ms read and 10000 ms
        // connect.
        readTimeout = readTimeoutFor(-1)
        connectTimeout = connectTimeoutFor(-1)
    }


    @RuntimeMethod
    fun onNetworkChanged(event: NetWorkEvent) {
        // The event's contents are ignored; the current type is read again from NetworkUtil.
        val newNetworkType: Int = NetworkUtil.getNetWorkType()
        val lastNetworkType: Int = this.lastNetworkType
        this.lastNetworkType = newNetworkType
        connectTimeout = connectTimeoutFor(newNetworkType)
        readTimeout = readTimeoutFor(newNetworkType)
        KLog.i(
                "DynamicTimeoutInterceptor", "Network Changed " + lastNetworkType + " -> "
                        + newNetworkType + " Timeout: " + connectTimeout + " ReadTimeout: " + readTimeout
        )
    }

    private fun connectTimeoutFor(newNetworkType: Int): Int {
        // Out-of-range types use index 0. For example, type 2 gives 15000 ms and type 7 gives
        // 10000 ms.
        return connectTimeouts[if (newNetworkType >= connectTimeouts.size || newNetworkType < 0) 0 else newNetworkType]
    }

    private fun readTimeoutFor(newNetworkType: Int): Int {
        var selectedReadTimeouts = readTimeouts
        // The country is checked only when a timeout is recomputed. The IN table differs only at
        // index 4, with 10000 ms instead of 8000 ms.
        if ("IN".equals(CommonUtils.getServerCountry(), ignoreCase = true)) {
            selectedReadTimeouts = readTimeoutsIn
        }
        return selectedReadTimeouts[if (newNetworkType >= selectedReadTimeouts.size || newNetworkType < 0) 0 else newNetworkType]
    }

    companion object {
        private val connectTimeouts = intArrayOf(
                10000,
                10000,
                15000,
                12000,
                10000
        )
        private val readTimeouts = intArrayOf(12000, 8000, 15000, 10000, 8000)
        private val readTimeoutsIn = intArrayOf(12000, 8000, 15000, 10000, 10000)
    }
}
