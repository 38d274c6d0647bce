/*
 * Resolves hosts in tiers: IP literals are returned directly, then a two-minute in-memory cache
 * filled by the async HTTP DNS lookup, then ConfigDns as the fallback when those yield no
 * addresses. Successful results of cacheable types are stored per host in a concurrent map as
 * TYPE_CACHE copies, so repeat lookups within the window skip the service.
 */
package com.template.list.network.dns

import com.yy.gslbsdk.HttpDnsService
import tv.athena.klog.api.KLog
import tv.athena.util.IpUtils
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class CachingDnsResolver(
    private val dnsService: HttpDnsService
) : DnsConstants {

    private val asyncResolver = AsyncDnsResolver(dnsService)
    private val configResolver = ConfigDns(OkHttpDnsResolver(dnsService))

    private val cache = ConcurrentHashMap<String, DnsCacheEntry>()

    @Throws(UnknownHostException::class)
    override fun lookup(host: String): DnsResult {
        if (host.isEmpty()) {
            // An empty host gives a TYPE_ERROR (-2) result with an empty host and no addresses, so
            // isSuccess() is false.
            return DnsResult.fromIps(emptyList(), -2)
        }

        // IP literals skip every lookup tier; the literal becomes the address's host name and the
        // result is never cached.
        if (IpUtils.isIpAddress(host)) {
            return DnsResult.fromIps(
                listOf(InetAddress.getByAddress(host, DnsResult.parseIpBytes(host))),
                DnsResult.TYPE_DIRECT
            )
        }

        //获取dns解析结果
        var result = lookupWithCache(host)
        // 解析域名失败
        if (!result.isSuccess()) {
            result = lookupFromServer(host)
        }
        KLog.i("OkHttpDns", "lookup $result ")
        return result
    }

    fun lookupFromServer(host: String): DnsResult {
        //从服务器(兜底策略了)
        val configResult = configResolver.lookup(host)
        // The fallback is cached only if ConfigDns passed through a cacheable type; its
        // TYPE_CONFIG_CACHED table results are not stored.
        cacheResult(host, configResult)
        KLog.i("OkHttpDns", "lookupFromServer $configResult ")
        return configResult
    }

    @Throws(UnknownHostException::class)
    fun lookupWithCache(host: String): DnsResult {  //内存多次解析
        val entry = cache[host]
        var result: DnsResult? = null

        // An expired entry is ignored but stays in the map until a later successful result
        // overwrites it.
        if (null != entry && entry.isValid()) {
            result = entry.getResult()!!
        }

        if (null == result || !result.isSuccess()) {
            result = asyncResolver.lookup(host)
            cacheResult(host, result)
        }
        return result
    }

    private fun cacheResult(host: String, result: DnsResult) {
        val resultType = result.type
        // Only HTTP and system results are stored; cache copies, config-table results, direct IPs
        // and errors are skipped, as are empty address lists.
        if (resultType == DnsResult.TYPE_HTTP_REMOTE ||
            resultType == DnsResult.TYPE_SYSTEM ||
            resultType == DnsResult.TYPE_HTTP_LOCAL
        ) {
            if (result.isSuccess()) {
                cache[host] = DnsCacheEntry(result)
            }
        }
    }

    class DnsCacheEntry(result: DnsResult) {
        /**
         * Stored as a TYPE_CACHE copy that shares the source's address list; created at 1,000,000
         * ms it stays valid until 1,120,000 ms.
         */
        private val result: DnsResult? = DnsResult.copyOf(result, DnsResult.TYPE_CACHE)
        private val expiration: Long =
            System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(2)

        fun getResult(): DnsResult? = result

        fun isValid(): Boolean {
            return result != null && expiration > System.currentTimeMillis()
        }
    }
}
