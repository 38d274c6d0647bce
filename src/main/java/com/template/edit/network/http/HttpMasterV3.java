/*
 * Builds one Retrofit instance and runs ApiRequest calls as RequestTaskV2 tasks, tracking each by
 * an id from a synchronized counter in a concurrent map until completion or cancel. The base URL
 * is picked once in init: the test URL only when the build is debuggable and setTest(true) was
 * called beforehand, otherwise the main URL. Unlike HttpMasterV2 there is no pre-release path;
 * wrapResponse alone picks the call.
 */
package com.template.edit.network.http;

import com.template.edit.network.Converters.NoOpConverterFactory;
import com.template.edit.network.http.callback.ResultCallback;
import com.template.edit.network.http.task.ApiRequest;
import com.template.edit.network.http.task.RequestTaskV2;
import com.template.edit.network.util.CachePolicy;
import com.template.util.BasicConfig;
import com.template.util.http.OkhttpClientMgr;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Creates Retrofit apis and runs http requests as cancellable tasks
 */
public enum HttpMasterV3 {

    INSTANCE;
    private Retrofit mRetrofit;
    private boolean mIsTest = false;
    /**
     * Next task id, starting at 0; incremented only inside the synchronized generateTaskId.
     */
    private volatile long mTaskIdIndex = 0;
    private String mBaseUrl = "";
    private String mBaseUrlTest = "";
    private Map<Long, RequestTaskV2> mCallMap = new ConcurrentHashMap<>();

    public void init(String baseUrl, String baseUrlTest){
        this.mBaseUrl = baseUrl;
        this.mBaseUrlTest = baseUrlTest;

        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl())
                .addConverterFactory(new NoOpConverterFactory())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                ;
        builder.client(OkhttpClientMgr.getIns().getOkHttpClient(4));

        mRetrofit = builder.build();
    }

    public <T> T createApi(final Class<T> service) {
        return mRetrofit.create(service);
    }

    public void setTest(boolean isTest){
        this.mIsTest = isTest;
    }

    public OkHttpClient getHttpClient(){
        return OkhttpClientMgr.getIns().getOkHttpClient(2);
    }

    private String baseUrl(){
        // Example: a debuggable build with mIsTest true gets mBaseUrlTest; a debuggable build with
        // false, or any non-debuggable build, gets mBaseUrl.
        if(BasicConfig.getInstance().isDebuggable()) {
            return mIsTest ? mBaseUrlTest : mBaseUrl;
        }
        return mBaseUrl;
    }

    public long request(ApiRequest request, ResultCallback callback) {
        return this.request(request, CachePolicy.ONLY_NET, callback);
    }

    public long request(ApiRequest request, CachePolicy policy, ResultCallback callback) {
        request.prepare();
        long taskId = generateTaskId();

        // With wrapResponse false the plain createCall is used, which ApiRequest returns as null
        // unless a subclass overrides it.
        Call call = request.options.wrapResponse ? request.createWrappedCall() : request.createCall();

        RequestTaskV2 task = new RequestTaskV2(taskId, call, request, policy, callback, new RequestTaskV2.OnCompleteListener() {
            @Override
            public void onComplete(long taskId, RequestTaskV2 task) {
                mCallMap.remove(taskId);
            }
        });

        // Registered before execute, so the listener's remove always finds the entry.
        mCallMap.put(taskId, task);
        task.execute();
        return taskId;
    }

    public void cancel(long taskId) {
        // Removing first makes repeated cancels and cancels of finished ids do nothing.
        RequestTaskV2 task = mCallMap.remove(taskId);
        if(task != null){
            task.cancel();
        }
    }

    private synchronized long generateTaskId() {
        return mTaskIdIndex++;
    }
}
