/*
 * Builds one process-wide okhttp3.Dns that resolves hosts through the GSLB HttpDnsService.
 * getInstance creates the singleton. Its constructor first configures the service in initHttpDns
 * (logging, event and statistic callbacks, cache expiry) and then wraps it in a
 * CachingDnsResolver. The Dns lambda asks that resolver, records each result in DnsResultStore and
 * turns a failed result into an exception for OkHttp. GSLB statistics get the app's foreground
 * state added and are then sent to HiidoSDK.
 */
package com.template.list.network.dns;

import com.template.util.AppConfigSpeedUpHelper;
import com.template.util.BasicConfig;
import com.template.util.CommonUtils;
import com.template.util.IActivityLifecycleService;
import com.template.util.hiido.HiidoManager;
import com.template.util.log.MLog;
import com.template.util.taskexecutor.smartdns.GSLBDnsExecutor;
import com.yy.gslbsdk.HttpDnsService;
import com.yy.hiidostatis.api.HiidoSDK;

import java.util.Map;

import okhttp3.Dns;
import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;

public class HttpDnsManager {

    private static HttpDnsManager instance;

    private static final String[] DNS_HOSTS =
            {"service-a.example",
                    "service-b.example",
                    "service-c.example",
                    "service-d.example",
                    "service-e.example"
            };

    private HttpDnsService mHttpDnsService = null;
    private CachingDnsResolver resolver = null;
    private Dns dnsLookup;

    private HttpDnsManager() {
        // This must run before the resolver is built, because the resolver receives
        // mHttpDnsService and would otherwise get null.
        initHttpDns();
        resolver = new CachingDnsResolver(mHttpDnsService);
        dnsLookup = (hostname) -> {
            KLog.i("OkHttpDns", "hostname begin = " + hostname);
            DnsResult result = resolver.lookup(hostname);
            // The result is stored before the failure check, so failed lookups are recorded as
            // well.
            DnsResultStore.INSTANCE.putResult(hostname, result);
            // Only a failed result that carries an error is thrown; a failed result without one
            // falls through and its list is returned.
            if (!result.isSuccess() && result.getError() != null) {
                throw result.getError();
            }
            KLog.i("OkHttpDns", "hostname end = " + hostname + ", " + result.getList());
            return result.getList();
        };
    }

    private void initHttpDns() {
        String country = CommonUtils.getServerCountry();
        MLog.info("OkHttpDns", "initHttpDns CountryWup:" + country);
        mHttpDnsService = HttpDnsService.getService(
                BasicConfig.getInstance().getAppContext(),
                "YOUR_GSLB_APP_ID",
                new GSLBDnsExecutor(), getHiidoId(), country
        );
        mHttpDnsService.setLogEnabled(BasicConfig.getInstance().isDebuggable());
        mHttpDnsService.setGslbEventMessager(HttpDnsManager::onGslbEvent);
        // Cache expiry is read from remote config under this key, with 604800 used when no value
        // is set.
        final int cacheMaxExpired = AppConfigSpeedUpHelper.INSTANCE.getInt("gslb_cache_max_expired", 604800);
        KLog.i("OkHttpDns", "cacheMax = " + cacheMaxExpired);
        mHttpDnsService.setCacheMaxExpired(cacheMaxExpired);
        mHttpDnsService.setGslbStatistic(HttpDnsManager::reportGslbStatistic);
    }

    private static void onGslbEvent(String msg) {
        MLog.info("GslbEvent", "HttpDnsService " + msg);
    }

    private static void reportGslbStatistic(Map valuesMap) {
        String host = "";
        int ts = 0;
        // Parse failures are logged and the defaults are kept. For example, a missing ts makes
        // Integer.valueOf throw, so ts stays 0, while host, which is read first, keeps its value.
        try {
            host = (String) valuesMap.get("host");
            ts = Integer.valueOf((String)valuesMap.get("ts"));
        } catch (Throwable t) {
            KLog.e("GslbEvent", "error", t);
        }
        final IActivityLifecycleService lifecycleService = Axis.Companion.getService(IActivityLifecycleService.class);
        if (lifecycleService != null) {
            // The foreground flags are added to the same map that is reported below.
            valuesMap.put("appIsBackground", String.valueOf(lifecycleService.getAppIsBackGround()));
            valuesMap.put("appIsForegroundLaunch", String.valueOf(lifecycleService.getAppForegroundLaunch()));
        }
        KLog.d("GslbEvent", "GslbStatistic: " + valuesMap);
        HiidoSDK.instance().reportSrcData(50240, host, "Gslb", ts, valuesMap);
    }

    /**
     * Synchronized so that concurrent first callers create only one instance.
     */
    public static synchronized HttpDnsManager getInstance() {
        if (instance == null) {
            instance = new HttpDnsManager();
        }
        return instance;
    }

    public static Dns getDnsLookup() {
        // This goes through getInstance, so the first call also creates and configures the DNS
        // service.
        return getInstance().dnsLookup;
    }

    public static String getHiidoId() {
        return HiidoManager.getHiidoId();
    }

}
