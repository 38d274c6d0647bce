/*
 * Resolves host names for OkHttp and merges concurrent lookups of the same host. resolve takes or
 * creates a DnsResult for the host in cache. The caller whose tryClaim succeeds starts fetchRemote
 * on the IO pool, and every caller then blocks in waitForResult on that entry's monitor.
 * fetchRemote tries HttpDnsService first and falls back to the system resolver. It then removes
 * the entry from cache and wakes the waiters in a finally block, so the map holds only lookups
 * still in flight.
 */
package com.template.list.network.dns;

import com.template.util.taskexecutor.YYTaskExecutor;
import com.yy.gslbsdk.DnsResultInfo;
import com.yy.gslbsdk.HttpDnsService;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Dns;
import org.jetbrains.annotations.NotNull;
import tv.athena.klog.api.KLog;

public class OkHttpDnsResolver implements DnsConstants {
    private final Map<String, DnsResult> cache = new HashMap<>();
    private HttpDnsService mHttpDnsService;

    OkHttpDnsResolver(HttpDnsService httpDnsService) {
        this.mHttpDnsService = httpDnsService;
    }

    /**
     * A resolve with the default 8000 ms wait.
     */
    @Override
    public DnsResult lookup(String hostname) {
        return resolve(hostname, 8000);
    }

    public DnsResult resolve(@NotNull String hostname, int timeout) {
        DnsResult entry;
        entry = getOrCreateEntry(hostname);
        // Only one caller per entry starts the fetch; the others just wait on the same entry.
        if (entry.tryClaim()) {
            YYTaskExecutor.getIOThreadPool().execute(() -> fetchRemote(hostname, entry));
        }
        return waitForResult(entry, timeout);
    }

    private void fetchRemote(String hostname, DnsResult ref) {
        long begin = System.currentTimeMillis();
        try {
            lookupRemote(hostname, ref);
        } finally {
            // This sits in finally so waiters are woken even if lookupRemote throws; in that case
            // the type stays 0 and they keep waiting until their timeout runs out.
            removeAndNotify(hostname, ref);
        }
        KLog.d("OkHttpDns", "Remote DNS FINISH! Notify %s Spend: %d",
                ref, (System.currentTimeMillis() - begin));
    }

    private DnsResult waitForResult(DnsResult entry, int timeout) {
        DnsResult result = null;
        synchronized (entry) {
            long begin = System.currentTimeMillis();
            // type 0: the lookup is still running
            while (((System.currentTimeMillis() - begin) < timeout)
                    && entry.getType() == 0) {
                try {
                    entry.wait(timeout);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
            if (entry.getType() == 0) {
                // timeout
                result = DnsResult.Companion.copyOf(entry, -2);
                result.setError(new UnknownHostException("Unknown host, Timeout :" + timeout));
            } else {
                result = entry;
            }
            KLog.d("OkHttpDns", "waitForLookupResult %s Spend:%d", entry, (System.currentTimeMillis() - begin));
        }
        return result;
    }

    private void removeAndNotify(String hostname, DnsResult entry) {
        // Locks are taken in the order cache, then entry. Removing the entry first means a lookup
        // arriving afterwards creates a fresh entry instead of reusing this finished one.
        synchronized (cache) {
            cache.remove(hostname);
            synchronized (entry) {
                entry.notifyAll();
            }
        }
    }

    private void lookupRemote(String hostname, DnsResult entry) {
        DnsResultInfo dnsResultInfo = mHttpDnsService.getIpsByHost(hostname);
        if (dnsResultInfo.mIps != null && dnsResultInfo.mIps.length != 0) {
            entry.fillFromInfo(hostname, dnsResultInfo);
            // Type 2 marks an answer from HttpDnsService, 3 an answer from the system resolver and
            // -2 a failure; any value other than 0 ends waitForResult.
            entry.setType(2);
        } else {
            // fall back to the system resolver
            try {
                entry.setList(Dns.SYSTEM.lookup(hostname));
                entry.setType(3);
            } catch (UnknownHostException e) {
                entry.setError(e);
                entry.setType(-2);
            }
        }
    }

    private DnsResult getOrCreateEntry(String hostname) {
        DnsResult entry;
        // Lookup and insert happen under one lock, so concurrent callers for the same host get the
        // same entry.
        synchronized (cache) {
            entry = cache.get(hostname);
            if (entry == null) {
                entry = (new DnsResult(hostname));
                cache.put(hostname, entry);
            }
        }
        return entry;
    }
}
