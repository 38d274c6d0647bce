/*
 * Sets up the app's network stack at launch. init first installs Stetho, then registers seven
 * OkHttp clients under integer ids 1 to 7 with OkhttpClientMgr, then preloads HttpProtocolManager
 * and logs. Each registration passes a lambda that receives an OkHttpClient.Builder and returns
 * the built client, so each id gets its own settings on top of whatever that builder already
 * holds. Clients 3, 5 and 6 share one ConnectionPool created here, while client 1 builds a
 * separate pool with the same limits.
 */
package com.video.bootstrap.launch;

import android.content.Context;

import com.facebook.stetho.Stetho;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.template.list.network.HttpProtocolManager;
import com.template.list.network.dns.HttpDnsManager;
import com.template.list.network.intercepter.BaseHeaderParamsInterceptor;
import com.template.list.network.intercepter.CommonHeaderInterceptor;
import com.template.list.network.intercepter.CommonHeaderInterceptor2;
import com.template.list.network.intercepter.ConnectionReuseDetector;
import com.template.list.network.intercepter.DynamicTimeoutInterceptor;
import com.template.list.network.intercepter.ForceNetClientInterceptor;
import com.template.list.network.intercepter.GoogHostQuicInterceptor;
import com.template.list.network.intercepter.RetryOnTimeoutInterceptor;
import com.template.util.AppConfigSpeedUpHelper;
import com.template.util.http.OkhttpClientMgr;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.internal.Util;
import tv.athena.klog.api.KLog;

public class NetworkInitializer {
    public static void init(Context context) {
        initStetho(context);
        initOkHttpClients(context);
        HttpProtocolManager.INSTANCE.preload();
        KLog.i("OkHttpClientInit", "OkHttpClient Init");
    }

    private static void initStetho(Context context) {
        Stetho.initializeWithDefaults(context);
    }

    private static void initOkHttpClients(Context context) {
        // Keep-alive is in seconds and comes from the config key, defaulting to 100; with the
        // default, up to 5 idle connections are each kept for 100 seconds before eviction.
        int keepAliveTime = AppConfigSpeedUpHelper.INSTANCE.getInt("http_socket_keep_alive_time", 100);
        final ConnectionPool connectionPool =
                new ConnectionPool(5, keepAliveTime, TimeUnit.SECONDS);
        OkhttpClientMgr.getIns().initOkHttpClient(1,
                (OkHttpClient.Builder builder) -> configureDefaultClient(keepAliveTime, builder));

        OkhttpClientMgr.getIns().initOkHttpClient(2,
                (OkHttpClient.Builder builder) -> addPrimaryInterceptor(builder));

        OkhttpClientMgr.getIns().initOkHttpClient(3,
                (OkHttpClient.Builder builder) -> configureRetry(connectionPool, builder));

        OkhttpClientMgr.getIns().initOkHttpClient(6,
                (OkHttpClient.Builder builder) -> configureWithTimeout(connectionPool, builder));

        OkhttpClientMgr.getIns().initOkHttpClient(5,
                (OkHttpClient.Builder builder) -> configureFallback(connectionPool, builder));

        OkhttpClientMgr.getIns().initOkHttpClient(4,
                (OkHttpClient.Builder builder) -> addCacheInterceptor(builder));

        OkhttpClientMgr.getIns().initOkHttpClient(7,
                (OkHttpClient.Builder builder) -> addFallbackInterceptor(builder));
    }

    /**
     * Client 1 builds its own pool with the same limits as connectionPool, so its connections are
     * not shared with clients 3, 5 and 6.
     */
    private static OkHttpClient configureDefaultClient(int keepAliveTime, OkHttpClient.Builder builder) {
        // Application interceptors run in the order added: DynamicTimeoutInterceptor, then
        // ForceNetClientInterceptor, then RetryOnTimeoutInterceptor. The two network interceptors
        // see a request only once a connection has been chosen.
        builder.addNetworkInterceptor(new StethoInterceptor());
        builder.addInterceptor(new DynamicTimeoutInterceptor());
        builder.addInterceptor(new ForceNetClientInterceptor());
        builder.addInterceptor(new RetryOnTimeoutInterceptor());
        builder.addNetworkInterceptor(new ConnectionReuseDetector());
        builder.connectionPool(new ConnectionPool(5, keepAliveTime, TimeUnit.SECONDS));
        // Host lookups go through HttpDnsManager's resolver instead of the system default.
        builder.dns(HttpDnsManager.getDnsLookup());
        builder.retryOnConnectionFailure(true);
        // HTTP/2 is listed first with HTTP/1.1 as the fallback; OkHttp requires HTTP/1.1 to be in
        // this list.
        builder.protocols(Util.immutableList(
                Protocol.HTTP_2, Protocol.HTTP_1_1
        ));
        // Only the write timeout is raised, to 45 seconds; connect and read timeouts keep the
        // builder's values.
        builder.writeTimeout(45L, TimeUnit.SECONDS);
        return builder.build();
    }

    // 加个header拦截器
    private static OkHttpClient addPrimaryInterceptor(OkHttpClient.Builder builder) {
        // Inserting at index 0 of the list from interceptors() puts this entry ahead of any already there.
        builder.interceptors().add(0, new CommonHeaderInterceptor2(true));
        return builder.build();
    }

    // 共用连接池，并设置Dispatcher
    private static OkHttpClient configureRetry(ConnectionPool connectionPool, OkHttpClient.Builder builder) {
        // Sharing connectionPool lets client 3 reuse sockets opened by clients 5 and 6, and the
        // reverse.
        builder.connectionPool(connectionPool);

        Dispatcher handlerRetry = new Dispatcher();
        // Client 3 gets its own Dispatcher allowing 6 requests per host instead of a shared one.
        handlerRetry.setMaxRequestsPerHost(6);
        builder.dispatcher(handlerRetry);
        return builder.build();
    }

    // 加个header拦截器+quic拦截器
    private static OkHttpClient configureWithTimeout(ConnectionPool connectionPool, OkHttpClient.Builder builder) {
        builder.interceptors().add(0, new CommonHeaderInterceptor2(true));
        builder.connectionPool(connectionPool);
        // Added after the header interceptor but also at index 0, GoogHostQuicInterceptor ends up
        // first, so it runs before CommonHeaderInterceptor2.
        builder.interceptors().add(0, new GoogHostQuicInterceptor());
        return builder.build();
    }

    // 加个quic拦截器
    private static OkHttpClient configureFallback(ConnectionPool connectionPool, OkHttpClient.Builder builder) {
        // Client 5 differs from client 6 only in lacking CommonHeaderInterceptor2.
        builder.connectionPool(connectionPool);
        builder.interceptors().add(0, new GoogHostQuicInterceptor());
        return builder.build();
    }

    private static OkHttpClient addCacheInterceptor(OkHttpClient.Builder builder) {
        // Client 4 adds only BaseHeaderParamsInterceptor, ahead of any interceptors the builder
        // already holds, and sets no pool here.
        builder.interceptors().add(0, new BaseHeaderParamsInterceptor());
        return builder.build();
    }

    private static OkHttpClient addFallbackInterceptor(OkHttpClient.Builder builder) {
        // Client 7 is set up like client 4, but with CommonHeaderInterceptor in front.
        builder.interceptors().add(0, new CommonHeaderInterceptor());
        return builder.build();
    }
}
