/*
 * Runs one Retrofit call on a pool thread and posts the outcome to a callback through
 * runInUIThread, as RequestTask does, but keeps the pool task's future so it can be cancelled too.
 * execute chooses the path by cache policy, handleResult makes the blocking call and sorts the
 * response, and the dispatch methods post the result; the completion listener runs last in the
 * finally block. cancel stops the call, cancels the future and clears the callback, so runnables
 * that run afterwards find no callback.
 */
package com.template.edit.network.http.task;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.template.edit.R;
import com.template.edit.network.http.callback.ResultCallback;
import com.template.edit.network.http.respon.HttpError;
import com.template.edit.network.http.respon.HttpResponse;
import com.template.edit.network.util.CachePolicy;
import com.template.edit.network.util.DataFrom;
import com.template.edit.network.util.NetworkState;
import com.template.util.ResourceUtil;
import com.template.util.log.MLog;
import com.template.util.thread.TaskExecutor;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 1. cancel request
 * 2. deliver the result on the ui thread
 * 3. log the response
 * */
public class RequestTaskV2 {

    private long taskId;
    private Call call;
    private ApiRequest request;
    private CachePolicy cachePolicy;
    private ResultCallback callback;
    private OnCompleteListener completeListener;
    /**
     * Handle of the pool task started by execute; null until then, and used by cancel.
     */
    private TaskExecutor.TaskFuture future;
    private Gson gson = new Gson();

    public RequestTaskV2(long taskId, Call call, ApiRequest request, CachePolicy cachePolicy, ResultCallback callback, OnCompleteListener completeListener) {
        this.taskId = taskId;
        this.call = call;
        this.request = request;
        this.cachePolicy = cachePolicy;
        this.callback = callback;
        this.completeListener = completeListener;
    }

    public void execute() {
        // A second execute on the same task logs an error and cancels the earlier run, without
        // interrupting it, before starting a new one.
        if (future != null) {
            tv.athena.klog.api.KLog.e("ProtocolCallV2", "enqueue but task is not null?", new RuntimeException());
            if (!future.isCancelled()) {
                future.cancel(false);
            }
        }
        future = TaskExecutor.runInPoolThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // tryCache returns false, so CACHE_PRIORITY and CACHE_NET go to the network,
                    // and ONLY_CACHE reports nothing.
                    switch (cachePolicy) {
                        case ONLY_CACHE:
                            tryCache(request);
                            break;
                        case ONLY_NET:
                            handleResult(request);
                            break;
                        case CACHE_PRIORITY:
                            if (!tryCache(request)) {
                                handleResult(request);
                            }
                            break;
                        case CACHE_NET:
                            tryCache(request);
                            handleResult(request);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions escaping the switch, such as one from a null cachePolicy, become
                    // an unknown error.
                    dispatchFailure(DataFrom.Net, HttpError.unknownError());
                } finally {
                    // Runs in finally, so the owner drops its entry whatever the outcome.
                    if (completeListener != null) {
                        completeListener.onComplete(taskId, RequestTaskV2.this);
                    }
                }
            }
        });
    }

    private boolean tryCache(final ApiRequest request) {
        return false;
    }

    private void handleResult(final ApiRequest request) {
        boolean isNetworkAvailable = NetworkState.isNetworkAvailable();
        if (!isNetworkAvailable) {
            dispatchFailure(DataFrom.Net, HttpError.networkError());
            return;
        }

        Response response = null;
        try {
            //submit the request
            response = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
            tv.athena.klog.api.KLog.e("ProtocolCallV2", "handleResult " + request.toString() + " : ", e);
        }
        // A cancelled call returns without any dispatch, so cancelling stops reporting even if a
        // response had already arrived.
        if (call.isCanceled()) {
            return;
        }
        if (response == null) {
            dispatchFailure(DataFrom.Net, HttpError.unknownError());
            return;
        }
        if (!response.isSuccessful()) {
            HttpError httpError = HttpError.fromResponse(response);
            // Without an HttpError from fromResponse, the HTTP status is kept with the generic
            // data error text; for example 404 gives HttpError(404, that text).
            httpError = httpError == null ? new HttpError(response.code(), getDataErrorMessage()) : httpError;
            dispatchFailure(DataFrom.Net, httpError);
        } else if (response.body() == null) {
            dispatchFailure(DataFrom.Net, HttpError.serviceError());
        } else if (request.options.wrapResponse) {
            HttpResponse httpResponse = (HttpResponse) response.body();
            // Here a wrapped body succeeds only with code 0, while RequestTask requires 1; other
            // codes are business failures.
            if (httpResponse.code == 0) {
                MLog.debug("ProtocolCallV2",gson.toJson(httpResponse));
                logResponse(request, request.options, httpResponse);
                dispatchSuccess(DataFrom.Net, httpResponse);
            } else {
                MLog.debug("ProtocolCallV2",httpResponse.msg);
                // An empty msg is replaced by the business error text, so code 2 with no msg gives
                // HttpError(2, that text).
                String msg = TextUtils.isEmpty(httpResponse.msg) ? getBizErrorMessage() : httpResponse.msg;
                dispatchFailure(DataFrom.Net, new HttpError(httpResponse.code, msg));
            }
        } else {
            MLog.debug("ProtocolCallV2",gson.toJson(response.body()));
            logResponse(request, request.options, response.body());
            // The plain body goes to onSuccess unchanged.
            dispatchRaw(DataFrom.Net, response.body());
        }
    }

    private void dispatchSuccess(final DataFrom from, final HttpResponse httpResponse) {
        if (callback != null) {
            TaskExecutor.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread because cancel may have cleared callback
                    // after the runnable was posted; the outer check skips posting when it is
                    // already null.
                    if (callback != null) {
                        callback.onSuccess(from, httpResponse.data);
                    }
                }
            });
        }
    }

    private void dispatchRaw(final DataFrom from, final Object raw) {
        if (callback != null) {
            TaskExecutor.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(from, raw);
                    }
                }
            });
        }
    }

    private void dispatchFailure(final DataFrom from, final HttpError error) {
        if (callback != null) {
            TaskExecutor.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure(from, error);
                    }
                }
            });
        }
    }

    private void logResponse(ApiRequest request, RequestOptions2 options, Object o) {
        // log the response when a cache key is set
        if (!TextUtils.isEmpty(options.mCacheKey) && o != null) {
            MLog.debug("ProtocolCallV2",gson.toJson(o));
        }
    }

    private String getDataErrorMessage() {
        return ResourceUtil.getString(R.string.str_error_parser_data);
    }

    private String getBizErrorMessage() {
        return ResourceUtil.getString(R.string.str_error_parser_biz_data);
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
        }
        // Clearing callback makes every dispatch runnable that runs after this skip the callback,
        // including ones posted just before cancel.
        callback = null;
    }

    public interface OnCompleteListener {
        void onComplete(long taskId, RequestTaskV2 task);
    }
}
