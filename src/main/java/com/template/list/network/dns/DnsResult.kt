/*
 * Holds one host's resolution outcome: the source type, the resolved IPv4 addresses and an
 * optional error, with factories building it from service results, copies or address lists. It
 * counts as a success only when the address list is non-empty. A claim flag lets a single caller
 * take a result still in TYPE_INIT, and setting any other type clears that flag.
 */
package com.template.list.network.dns

import com.yy.gslbsdk.DnsResultInfo
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("unused")
class DnsResult constructor(val host: String) {
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ResultType

    /**
     * Together with type, lets tryClaim succeed at most once while a result is in TYPE_INIT.
     */
    private val claimed = AtomicBoolean(false)

    var type: Int = TYPE_INIT
        //设置为可以提交的状态
        @Synchronized
        set(type) {
            // A non-INIT type clears the claim, but tryClaim still refuses until type is TYPE_INIT
            // again.
            if (type != TYPE_INIT) {
                claimed.set(false)
            }
            field = type
        }

    var list: List<InetAddress>? = null
    var error: UnknownHostException? = null

    //相当于锁
    @Synchronized
    fun tryClaim(): Boolean {
        // getAndSet makes the check-and-mark atomic, so only the first caller sees true while type
        // is TYPE_INIT.
        return type == TYPE_INIT && !claimed.getAndSet(true)
    }

    fun isSuccess(): Boolean {
        // A null or empty list is a failure regardless of error or type.
        return list?.isNotEmpty() == true
    }

    fun fillFromInfo(host: String, result: DnsResultInfo) {
        // Uses the host parameter, not this result's host, for the addresses; strings without four
        // dot-separated parts are dropped and type is left unchanged.
        list = result.mIps?.mapNotNull { ip ->
            addressOrNull(host, ip)
        }
    }

    override fun toString(): String {
        return "Host:$host Type:${typeName()} Code:${hashCode()} "
    }

    private fun typeName(): String {
        return when (type) {
            TYPE_ERROR -> "Error"
            TYPE_INIT -> "Init"
            TYPE_HTTP_LOCAL -> "Gslb Local"
            TYPE_HTTP_REMOTE -> "Gslb Remote"
            TYPE_SYSTEM -> "System Dns"
            TYPE_CONFIG_CACHED -> "Config Dns"
            TYPE_CACHE -> "Memory"
            TYPE_DIRECT -> "ip direct"
            else -> "WTF $type"
        }
    }

    companion object {
        private val dotRegex = "\\.".toRegex()

        const val TYPE_ERROR = -2

        /**
         * DnsResult 的初始状态标志
         */
        const val TYPE_INIT = 0
        const val TYPE_HTTP_LOCAL = 1
        const val TYPE_HTTP_REMOTE = 2
        const val TYPE_SYSTEM = 3
        const val TYPE_CONFIG_CACHED = 4
        const val TYPE_CACHE = 5
        const val TYPE_DIRECT = 6

        @Throws(UnknownHostException::class)
        fun fromInfo(
            host: String,
            result: DnsResultInfo?,
            @ResultType
            type: Int
        ): DnsResult {
            val res = DnsResult(host)
            res.type = type
            res.list = result?.mIps?.mapNotNull { ip ->
                addressOrNull(host, ip)
            }
            return res
        }

        fun copyOf(src: DnsResult, @ResultType copyType: Int): DnsResult {
            val res = DnsResult(src.host)
            res.type = copyType
            // The copy shares the source's list object.
            res.list = src.list
            res.error = src.error
            res.claimed.set(false)
            return res
        }

        fun fromIps(ips: List<InetAddress>, @ResultType ip: Int): DnsResult {
            // The host comes from the first address's host name, or is empty for an empty list.
            val res = DnsResult(ips.firstOrNull()?.hostName ?: "")
            res.type = ip
            res.list = ips
            return res
        }

        private fun addressOrNull(host: String, ip: String): InetAddress? {
            // Strings without four dot-separated parts, such as IPv6 literals, become null and are
            // filtered out by the callers' mapNotNull.
            if (ip.split(dotRegex).size != 4) {
                return null
            }
            return InetAddress.getByAddress(host, parseIpBytes(ip))
        }

        @Throws(UnknownHostException::class)
        fun parseIpBytes(ip: String): ByteArray {
            val value = ByteArray(4)
            val splitResult = ip.split(dotRegex)
            if (splitResult.size == value.size) {
                for (i in value.indices) {
                    // Each part is narrowed to a signed byte, so "203" is stored as -53.
                    value[i] = splitResult[i].toInt().toByte()
                }
            } else {
                throw UnknownHostException("Not an IPv4 address: $ip")
            }
            return value
        }
    }
}
