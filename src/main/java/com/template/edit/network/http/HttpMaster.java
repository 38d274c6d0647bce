/*
 * Keeps one Retrofit instance built from one of two base URLs and runs each ApiRequest as a
 * RequestTask on a pool thread. init must run before createApi or request, since both depend on
 * mRetrofit. Each request gets an id from a synchronized counter and stays in a concurrent map
 * until its task completes or cancel removes it, so the returned id is the caller's handle for
 * cancelling.
 */
package com.template.edit.network.http;

import com.template.edit.network.Converters.NoOpConverterFactory;
import com.template.edit.network.http.callback.ResultCallback;
import com.template.edit.network.http.task.ApiRequest;
import com.template.edit.network.http.task.RequestTask;
import com.template.edit.network.util.CachePolicy;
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
public enum HttpMaster{

    INSTANCE;
    private Retrofit mRetrofit;
    private boolean mIsTest = false;    // whether the test base url is used
    /**
     * Next task id, starting at 0 and rising by one per request; read and incremented only inside
     * the synchronized generateTaskId.
     */
    private volatile long mTaskIdIndex = 0;
    private String mBaseUrl = "";
    private String mBaseUrlTest = "";
    /**
     * Running tasks by id; an entry leaves either through the task's completion listener or
     * through cancel, whichever comes first.
     */
    private Map<Long, RequestTask> mCallMap = new ConcurrentHashMap<>();

    public void init(String baseUrl, String baseUrlTest){
        this.mBaseUrl = baseUrl;
        this.mBaseUrlTest = baseUrlTest;

        // baseUrl() is read only here, so setTest must be called before init for its choice to
        // reach Retrofit.
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl())
                .addConverterFactory(new NoOpConverterFactory())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                ;
        builder.client(OkhttpClientMgr.getIns().getOkHttpClient(2));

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
        return mIsTest ? mBaseUrlTest : mBaseUrl;
    }

    public long request(ApiRequest request, ResultCallback callback) {
        return this.request(request, CachePolicy.ONLY_NET, callback);
    }

    /**
     * this is http call
     * @param request   request api
     * @param policy    cache policy
     * @param callback  callback front end
     * @return task id
     */
    public long request(ApiRequest request, CachePolicy policy, ResultCallback callback) {
        // prepare runs before the call is chosen, so anything it changes in request.options counts
        // for the wrapResponse choice below.
        request.prepare();
        long taskId = generateTaskId();
        // wrapped response or raw response
        Call call = request.options.wrapResponse ? request.createWrappedCall() : request.createCall();
         // run the call as a task
        RequestTask task = new RequestTask(taskId, call, request, policy, callback, new RequestTask.OnCompleteListener() {
            @Override
            public void onComplete(long taskId, RequestTask task) {
                mCallMap.remove(taskId);
            }
        });
        // The task is registered before execute starts it, so even a task that finishes at once
        // finds its entry to remove and no stale id is left.
        mCallMap.put(taskId, task);
        task.execute();
        return taskId;
    }

    /**
     * cancel a request
     * @param taskId
     */
    public void cancel(long taskId) {
        // Removing first makes a second cancel, a cancel after completion, or an unknown id do
        // nothing.
        RequestTask task = mCallMap.remove(taskId);
        if(task != null){
            task.cancel();
        }
    }

    // request id
    private synchronized long generateTaskId() {
        return mTaskIdIndex++;
    }


}
