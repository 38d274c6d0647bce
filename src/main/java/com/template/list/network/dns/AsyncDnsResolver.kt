/*
 * Resolves a host through the HTTP DNS service's async lookup and wraps whatever IPv4 addresses
 * come back as a TYPE_HTTP_LOCAL DnsResult.
 */
package com.template.list.network.dns

import com.yy.gslbsdk.DnsResultInfo
import com.yy.gslbsdk.HttpDnsService
import java.net.UnknownHostException

class AsyncDnsResolver(private val dnsService: HttpDnsService) : DnsConstants {
    @Throws(UnknownHostException::class)
    override fun lookup(host: String): DnsResult {
        val ipsByHostAsync: DnsResultInfo? = dnsService.getIpsByHostAsync(host, true)
        return DnsResult.fromInfo(host, ipsByHostAsync, DnsResult.TYPE_HTTP_LOCAL)
    }
}
