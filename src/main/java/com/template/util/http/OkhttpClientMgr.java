package com.template.util.http;

import android.util.SparseArray;

import okhttp3.OkHttpClient;

/**
 * Holds the app's OkHttp clients by number (1 default, 2 and 6 with common headers, 3 retry
 * dispatcher, 4 base header params, 5 downloads, 7 common headers). Every client is derived from
 * one base client, so they share its dispatcher and connection pool unless they set their own, and
 * its EnvHost redirect, which sends the app's named hosts to the test server in the test
 * environment.
 */
public class OkhttpClientMgr {

    /**
     * Builds a client from a builder that starts from the base client.
     */
    public interface ClientConfigurator {
        OkHttpClient configure(OkHttpClient.Builder builder);
    }

    private static final OkhttpClientMgr INSTANCE = new OkhttpClientMgr();

    private final OkHttpClient mBaseClient = new OkHttpClient.Builder()
            .addInterceptor(new EnvHost.RedirectInterceptor())
            .build();
    private final SparseArray<OkHttpClient> mClients = new SparseArray<>();

    public static OkhttpClientMgr getIns() {
        return INSTANCE;
    }

    public synchronized void initOkHttpClient(int type, ClientConfigurator configurator) {
        mClients.put(type, configurator.configure(mBaseClient.newBuilder()));
    }

    /**
     * A number that was never set up gets the base client.
     */
    public synchronized OkHttpClient getOkHttpClient(int type) {
        OkHttpClient client = mClients.get(type);
        return client != null ? client : mBaseClient;
    }
}
