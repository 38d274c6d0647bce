// Stand-in for the GSLB HTTP-DNS SDK's HttpDnsService (com.yy.gslbsdk, not served).
// It resolves through the system resolver (InetAddress) and keeps a small per-host cache;
// asynchronous refreshes run on the executor the app hands to getService. No fixed addresses.
package com.yy.gslbsdk;

import android.content.Context;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class HttpDnsService {

    /** Receives the service's event messages. */
    public interface GslbEventMessager {
        void onMessage(String msg);
    }

    /** Receives one statistics map per finished lookup ("host", "ts" = lookup time in ms, "ips"). */
    public interface GslbStatistic {
        void onStatistic(Map<String, String> values);
    }

    /** An answer counts as fresh for this long; after that it is refreshed. */
    private static final long FRESH_MILLIS = 60_000L;
    private static final int MAX_ENTRIES = 64;
    private static final String TAG = "HttpDnsService";

    private static HttpDnsService sService;

    private final Context context;
    private final String appId;
    private final Executor executor;
    private final String hiidoId;
    private final String country;
    private final Map<String, Entry> cache = new HashMap<>();
    private final Map<String, Boolean> refreshing = new HashMap<>();

    private volatile boolean logEnabled;
    private volatile GslbEventMessager eventMessager;
    private volatile GslbStatistic statistic;
    /** Longest time, in seconds, an expired answer may still be served by the async lookup. */
    private volatile int cacheMaxExpiredSeconds = 0;

    private static final class Entry {
        final String[] ips;
        final long resolvedAt;

        Entry(String[] ips, long resolvedAt) {
            this.ips = ips;
            this.resolvedAt = resolvedAt;
        }
    }

    private HttpDnsService(Context context, String appId, Executor executor, String hiidoId, String country) {
        this.context = context;
        this.appId = appId;
        this.executor = executor;
        this.hiidoId = hiidoId;
        this.country = country;
    }

    /** One service per process; later calls return the first one. */
    public static synchronized HttpDnsService getService(Context context, String appId, Executor executor,
                                                         String hiidoId, String country) {
        if (sService == null) {
            sService = new HttpDnsService(context, appId, executor, hiidoId, country);
        }
        return sService;
    }

    public void setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
    }

    public void setGslbEventMessager(GslbEventMessager messager) {
        this.eventMessager = messager;
    }

    public void setCacheMaxExpired(int seconds) {
        this.cacheMaxExpiredSeconds = seconds;
    }

    public void setGslbStatistic(GslbStatistic statistic) {
        this.statistic = statistic;
    }

    /** Resolves now (fresh cache answer, else the system resolver). */
    public DnsResultInfo getIpsByHost(String host) {
        Entry entry = cached(host);
        if (entry != null && isFresh(entry)) {
            return new DnsResultInfo(entry.ips.clone());
        }
        String[] ips = resolve(host);
        return new DnsResultInfo(ips);
    }

    /**
     * Answers from the cache only and never blocks. A missing or stale entry starts a refresh on
     * the executor. With useExpired, an expired answer younger than the max-expired time is still
     * returned; otherwise only fresh ones. mIps is null when there is nothing to return.
     */
    public DnsResultInfo getIpsByHostAsync(final String host, boolean useExpired) {
        Entry entry = cached(host);
        if (entry == null || !isFresh(entry)) {
            refreshAsync(host);
        }
        if (entry == null) {
            return new DnsResultInfo(null);
        }
        if (isFresh(entry)) {
            return new DnsResultInfo(entry.ips.clone());
        }
        long age = System.currentTimeMillis() - entry.resolvedAt;
        if (useExpired && age <= FRESH_MILLIS + cacheMaxExpiredSeconds * 1000L) {
            return new DnsResultInfo(entry.ips.clone());
        }
        return new DnsResultInfo(null);
    }

    private void refreshAsync(final String host) {
        synchronized (refreshing) {
            if (refreshing.containsKey(host)) {
                return;
            }
            refreshing.put(host, Boolean.TRUE);
        }
        Runnable job = () -> {
            try {
                resolve(host);
            } finally {
                synchronized (refreshing) {
                    refreshing.remove(host);
                }
            }
        };
        if (executor != null) {
            executor.execute(job);
        } else {
            new Thread(job, "gslb-refresh").start();
        }
    }

    private Entry cached(String host) {
        synchronized (cache) {
            return cache.get(host);
        }
    }

    private boolean isFresh(Entry entry) {
        return System.currentTimeMillis() - entry.resolvedAt < FRESH_MILLIS;
    }

    /** System lookup; IPv4 answers are cached and returned, a failure gives null. */
    private String[] resolve(String host) {
        long begin = System.currentTimeMillis();
        String[] ips = null;
        try {
            List<String> found = new ArrayList<>();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address instanceof Inet4Address) {
                    found.add(address.getHostAddress());
                }
            }
            if (!found.isEmpty()) {
                ips = found.toArray(new String[0]);
            }
        } catch (UnknownHostException | SecurityException e) {
            log("resolve " + host + " failed: " + e.getMessage());
        }
        long spent = System.currentTimeMillis() - begin;
        if (ips != null) {
            synchronized (cache) {
                if (cache.size() >= MAX_ENTRIES && !cache.containsKey(host)) {
                    cache.clear();
                }
                cache.put(host, new Entry(ips, System.currentTimeMillis()));
            }
        }
        String count = String.valueOf(ips == null ? 0 : ips.length);
        GslbEventMessager messager = eventMessager;
        if (messager != null) {
            messager.onMessage("resolved host=" + host + " ips=" + count + " cost=" + spent + "ms");
        }
        GslbStatistic stat = statistic;
        if (stat != null) {
            Map<String, String> values = new HashMap<>();
            values.put("host", host);
            values.put("ts", String.valueOf(spent));
            values.put("ips", count);
            stat.onStatistic(values);
        }
        log("resolve " + host + " -> " + count + " ips in " + spent + "ms");
        return ips;
    }

    private void log(String msg) {
        if (logEnabled) {
            Log.d(TAG, msg);
        }
    }
}
