/*
 * Resolves host names through the injected IDns first and falls back to OkHttp's system resolver
 * only when that lookup returns null.
 */
package tv.athena.http.interceptor

import java.net.InetAddress
import okhttp3.Dns
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable
import tv.athena.http.api.IDns

class ProxyDnsResolver : Dns {

    private val proxyDns: IDns

    constructor(proxyDns: IDns) {
        this.proxyDns = proxyDns
    }

    @NotNull
    override fun lookup(@Nullable hostname: String?): List<InetAddress> {
        var htpDns = proxyDns.lookup(hostname)
        if (null == htpDns) {
            // We should let OKHttp lookup dns
            htpDns = Dns.SYSTEM.lookup(hostname)
        }
        // On the fallback path, Dns.SYSTEM reports failure by throwing UnknownHostException rather
        // than by returning null.
        return htpDns!!
    }
}
