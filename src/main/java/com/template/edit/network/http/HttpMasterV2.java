/*
 * Follows the same request flow as HttpMaster, but runs each call in a RequestTaskV2 and can send
 * a request through a third, pre-release call. The base URL is fixed once in init from the app's
 * debuggable flag. Each request gets an id from a synchronized counter, is kept in a concurrent
 * map while running, and leaves it when the task completes or cancel removes it.
 */
package com.template.edit.network.http;

import com.template.edit.network.Converters.NoOpConverterFactory;
import com.template.edit.network.http.callback.ResultCallback;
import com.template.edit.network.http.task.ApiRequest;
import com.template.edit.network.http.task.RequestTaskV2;
import com.template.edit.network.util.CachePolicy;
import com.template.util.BasicConfig;
import com.template.util.http.OkhttpClientMgr;
import com.template.util.log.MLog;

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
public enum HttpMasterV2 {

    INSTANCE;
    private Retrofit mRetrofit;
    private boolean mIsTest = false;
    /**
     * Next task id, starting at 0; incremented only inside the synchronized generateTaskId.
     */
    private volatile long mTaskIdIndex = 0;
    private String mBaseUrl = "";
    private String mBaseUrlTest = "";
    private String mBaseUrlPre = "";
    private Map<Long, RequestTaskV2> mCallMap = new ConcurrentHashMap<>();

    public void init(String baseUrl, String baseUrlTest, String baseUrlPre){
        this.mBaseUrl = baseUrl;
        this.mBaseUrlTest = baseUrlTest;
        this.mBaseUrlPre = baseUrlPre;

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
        // Chosen from the debuggable flag alone: debuggable builds get the test URL, all others
        // the main URL.
        return BasicConfig.getInstance().isDebuggable() ?
                mBaseUrlTest :
                mBaseUrl;
    }

    public long request(ApiRequest request, ResultCallback callback) {
        return this.request(request, CachePolicy.ONLY_NET, callback);
    }

    /**
     * this is http call
     * @param request
     * @param policy
     * @param callback
     * @return task id
     */
    public long request(ApiRequest request, CachePolicy policy, ResultCallback callback) {
        request.prepare();
        long taskId = generateTaskId();

        // usePreEnv wins over wrapResponse: when it is true createPreCall is used whatever
        // wrapResponse says; otherwise wrapResponse true picks the wrapped call and false the
        // plain one, which ApiRequest leaves null unless a subclass overrides it.
        Call call = request.options.usePreEnv ? request.createPreCall() :
                request.options.wrapResponse ? request.createWrappedCall() : request.createCall();

        RequestTaskV2 task = new RequestTaskV2(taskId, call, request, policy, callback, new RequestTaskV2.OnCompleteListener() {
            @Override
            public void onComplete(long taskId, RequestTaskV2 task) {
                MLog.debug("HttpMasterV2","execute complete");
                // Called from the task's finally block on the pool thread, so the entry is dropped
                // even when the request threw.
                mCallMap.remove(taskId);
            }
        });

        // Registered before execute, so the completion listener can never run before the entry
        // exists.
        mCallMap.put(taskId, task);
        task.execute();
        return taskId;
    }

    public void cancel(long taskId) {
        // Removing first makes repeated cancels, and cancels of finished or unknown ids, do
        // nothing.
        RequestTaskV2 task = mCallMap.remove(taskId);
        if(task != null){
            task.cancel();
        }
    }

    private synchronized long generateTaskId() {
        return mTaskIdIndex++;
    }
}
