/*
 * Resolves hosts through OkHttpDnsResolver with a timeout chosen by whether the host appears in a
 * host-to-IP table, and falls back to that table when resolution fails and the network is
 * available. The table is rebuilt from country-specific built-in entries plus the
 * "biugo_config_dns" config list, at construction and on each change of that key, and only in the
 * main process. A read-write lock guards the table: lookups take the read lock, reloads take the
 * write lock.
 */
package com.template.list.network.dns

import android.support.annotation.Keep
import android.support.v4.util.ArrayMap
import com.template.util.AppConfigHelper
import com.template.util.AppHelperUtils
import com.template.util.CommonUtils
import com.template.util.RuntimeContext
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.module.ConfigChangeListener
import tv.athena.klog.api.KLog
import tv.athena.util.NetworkUtil2
import tv.athena.util.RuntimeInfo
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.locks.ReentrantReadWriteLock

@Suppress("unused", "MemberVisibilityCanBePrivate")
class ConfigDns(inner: OkHttpDnsResolver) : DnsConstants {
    private val syncResolver = inner
    private val defaultTimeoutMs = 8000 //默认超时
    private val knownHostTimeoutMs = 3000 //已知域名超时


    /***
     * key : host
     * value : ips
     */
    private val hostIps = ArrayMap<String?, List<InetAddress>>()
    /**
     * Guards hostIps, since ArrayMap is not thread-safe by itself.
     */
    private val rwLock = ReentrantReadWriteLock()

    /**
     * Outside the main process the table stays empty, so every host gets the default timeout and
     * lookup has no table fallback.
     */
    init {
        if (AppHelperUtils.isMainProcess(RuntimeContext.getApplicationContext())) {
            reloadConfig()
            // Any change to the key rebuilds the whole table; the value passed to keyChanged is
            // not used.
            AppConfig.addListener("biugo_config_dns", object : ConfigChangeListener {
                override fun keyChanged(valuse: String) {
                    reloadConfig()
                }
            })
        } else {
            KLog.i("OkHttpDns", "Only  Main Process Can use ConfigDns")
        }

    }

    companion object {}

    override fun lookup(host: String): DnsResult {
        // Hosts absent from the table wait up to 8000 ms; hosts in it, which have a table
        // fallback, wait 3000 ms.
        val timeout = if (isKnownHost(host)) knownHostTimeoutMs else defaultTimeoutMs
        var result = syncResolver.resolve(host, timeout)
        if (result.isSuccess()) {
            return result
        }
        //没有找到默认的，读取缓存
        val ipList = lookupCachedIps(host)
        // A table hit replaces the failed result with a TYPE_CONFIG_CACHED one; otherwise the
        // failed result is returned with an error set.
        if (ipList != null && ipList.isNotEmpty()) {
            result = DnsResult.fromIps(ipList, DnsResult.TYPE_CONFIG_CACHED)
        } else {
            if (null == result.error) {
                result.error = UnknownHostException("Unknown Host2 $host")
            }
        }
        return result
    }

    private fun lookupCachedIps(host: String): List<InetAddress>? {
        // With no network the table is not consulted and null is returned, leaving the failed
        // result in place.
        if (NetworkUtil2.isNetworkAvailable(RuntimeInfo.getAppContext())) {
            val readLock = rwLock.readLock()
            readLock.lock()
            try {
                return hostIps[host]
            } finally {
                readLock.unlock()
            }
        }
        return null
    }

    /**
     * Also used by lookup to pick the timeout; null or empty hosts count as unknown.
     */
    fun isKnownHost(host: String?): Boolean {
        if (host.isNullOrEmpty()) return false
        val readLock = rwLock.readLock()
        readLock.lock()
        try {
            return hostIps.containsKey(host)
        } finally {
            readLock.unlock()
        }
    }

    private fun reloadConfig() {
        if (!AppHelperUtils.isMainProcess(RuntimeContext.getApplicationContext())) {
            KLog.i("OkHttpDns", "Only Main Process Can use ConfigDns")
            return
        }
        // The config is read before any lock is taken, so lookups are not blocked while it is
        // parsed.
        val hostInfos = AppConfigHelper.getConfigList("biugo_config_dns", HostInfoListToken())
        val readLock = rwLock.readLock()
        // ReentrantReadWriteLock cannot upgrade a read lock, so this thread's read holds are
        // released before writing and restored afterwards; none are released if it already holds
        // the write lock. Example: two read holds and no write lock means both are released, the
        // table is written, then two are reacquired.
        val lockCounts = if (rwLock.writeHoldCount == 0) rwLock.readHoldCount else 0
        for (i in 0 until lockCounts) readLock.unlock()
        val writeLock = rwLock.writeLock()
        writeLock.lock()
        try {
            // The table is replaced wholesale: built-in entries first, then config entries, which
            // override built-ins for the same host.
            hostIps.clear()
            hostIps.putAll(buildBuiltinHosts())//内置的
            if (hostInfos?.isNotEmpty() == true) {//承载的
                for (hostInfo in hostInfos) {
                    val ips = hostInfo.toInetAddresses()
                    // Entries whose IPs all fail to parse are skipped, leaving any built-in entry
                    // for that host in place, so no empty list enters the table.
                    if (ips.isNotEmpty()) {
                        hostIps[hostInfo.host] = ips
                    }
                    KLog.i("OkHttpDns", "Add Dns Config: ${hostInfo.host}")
                }
            }
            KLog.i("OkHttpDns", "Dns Config Size: ${hostIps.size}")
        } finally {
            // Read holds are reacquired before the write lock is released, which
            // ReentrantReadWriteLock permits as a downgrade.
            for (i in 0 until lockCounts) readLock.lock()
            writeLock.unlock()
        }
    }

    private fun buildBuiltinHosts(): Map<String, List<InetAddress>> {
        val builtInfos = ArrayMap<String, List<InetAddress>>()
        // Only the BR, ID and IN server countries get built-in entries, each mapping the same two
        // hosts to one IPv4 address apiece; any other country yields an empty map.
        when (CommonUtils.getServerCountry().toUpperCase()) {
            "BR" -> {
                val apiHost = "api.app.example"
                val addressList = listOf(
                    InetAddress.getByAddress(apiHost, DnsResult.parseIpBytes("203.0.113.5"))
                )
                builtInfos[apiHost] = addressList


                val reportHost = "report.app.example"
                builtInfos[reportHost] = listOf(
                    InetAddress.getByAddress(reportHost, DnsResult.parseIpBytes("203.0.113.6"))
                )
            }

            "ID" -> {
                val apiHost = "api.app.example"
                val addressList = listOf(
                    InetAddress.getByAddress(apiHost, DnsResult.parseIpBytes("203.0.113.3"))
                )
                builtInfos[apiHost] = addressList


                val reportHost = "report.app.example"
                builtInfos[reportHost] = listOf(
                    InetAddress.getByAddress(reportHost, DnsResult.parseIpBytes("203.0.113.4"))
                )
            }

            "IN" -> {
                val apiHost = "api.app.example"
                val addressList = listOf(
                    InetAddress.getByAddress(apiHost, DnsResult.parseIpBytes("203.0.113.1"))
                )
                builtInfos[apiHost] = addressList


                val reportHost = "report.app.example"
                builtInfos[reportHost] = listOf(
                    InetAddress.getByAddress(reportHost, DnsResult.parseIpBytes("203.0.113.2"))
                )
            }
        }
        return builtInfos
    }


    @Keep
    @Suppress("UNUSED", "EntityClass")
    inner class HostInfo {
        var host: String? = null
        var ips: List<String>? = null

        fun toInetAddresses(): List<InetAddress> {
            val addresses = ArrayList<InetAddress>()
            // A missing host or ips gives an empty list, which reloadConfig then skips.
            if (host == null || ips == null) return addresses
            for (ipValue in ips!!) {
                try {
                    addresses.add(InetAddress.getByAddress(host, DnsResult.parseIpBytes(ipValue)))
                } catch (throwable: Throwable) {
                    KLog.e("", "Parse Ip Address Failed!", throwable)
                }
            }
            return addresses
        }
    }
}
