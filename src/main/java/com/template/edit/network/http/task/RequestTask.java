/*
 * Runs one prepared Retrofit call on a pool thread, turns the response into either data or an
 * HttpError, and posts the result to the callback through runInUIThread. execute picks the path by
 * cache policy, handleResult makes the blocking call and sorts the response, and the dispatch
 * methods hand the result on. Once the run starts, the completion listener is called last, so the
 * owner can drop its record of the task. cancel only cancels the call, which makes handleResult
 * return without reporting anything.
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
 *  1. cancel request
 *  2. deliver the result on the ui thread
 *  3. log the response
 *
 */
public class RequestTask  {

    /**
     * Key the owner used for this task; passed back unchanged to the completion listener.
     */
    private long taskId;
    private Call call;
    private ApiRequest request;
    private CachePolicy cachePolicy;
    private ResultCallback callback;
    private OnCompleteListener completeListener;
    private Gson gson = new Gson();

    public RequestTask(long taskId, Call call, ApiRequest request, CachePolicy cachePolicy, ResultCallback callback, OnCompleteListener completeListener) {
        this.taskId = taskId;
        this.call = call;
        this.request = request;
        this.cachePolicy = cachePolicy;
        this.callback = callback;
        this.completeListener = completeListener;
    }

    public void execute() {
        TaskExecutor.runInPoolThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // tryCache returns false, so CACHE_PRIORITY and CACHE_NET both end in a
                    // network call, and ONLY_CACHE makes no call and reports nothing.
                    switch (cachePolicy) {
                        case ONLY_CACHE:
                            tryCache(request, callback);
                            break;
                        case ONLY_NET:
                            handleResult(request, callback);
                            break;
                        case CACHE_PRIORITY:
                            if (!tryCache(request, callback)) {
                                handleResult(request, callback);
                            }
                            break;
                        case CACHE_NET:
                            tryCache(request, callback);
                            handleResult(request, callback);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception escaping the paths above, including a null cachePolicy in the
                    // switch, becomes an unknown error, so the caller still gets a result.
                    dispatchFailure(DataFrom.Net, request, HttpError.unknownError(), callback);
                } finally {
                    // In finally, so the owner's map entry is removed on success, failure,
                    // exception and cancellation alike.
                    if (completeListener != null) {
                        completeListener.onComplete(taskId, RequestTask.this);
                    }
                }
            }
        });
    }

    private boolean tryCache(final ApiRequest request, final ResultCallback callback) {
        return false;
    }

    private void handleResult(final ApiRequest request, final ResultCallback callback) {
        // Checked before the call, so a device without network gets a network error and the call
        // is never executed.
        boolean isNetworkAvailable = NetworkState.isNetworkAvailable();
        if (!isNetworkAvailable) {
            dispatchFailure(DataFrom.Net, request, HttpError.networkError(), callback);
            return;
        }

        Response response = null;
        try {
            // Blocking execute on the pool thread; an exception is logged and leaves response
            // null, which becomes an unknown error below unless the call was cancelled.
            response = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
            tv.athena.klog.api.KLog.e("ProtocolCall", "handleResult " + request.toString() + " : ", e);
        }
        // A cancelled call reports nothing, whether it threw or returned, so the callback never
        // hears of a cancelled request.
        if (call.isCanceled()) {
            return;
        }
        if (response == null) {
            dispatchFailure(DataFrom.Net, request, HttpError.unknownError(), callback);
            return;
        }
        if (!response.isSuccessful()) {
            HttpError httpError = HttpError.fromResponse(response);
            // When fromResponse yields null, the HTTP status is kept with the generic data error
            // text; for example status 500 gives HttpError(500, that text).
            httpError = httpError == null ? new HttpError(response.code(), getDataErrorMessage()) : httpError;
            dispatchFailure(DataFrom.Net, request, httpError, callback);
        } else if (response.body() == null) {
            dispatchFailure(DataFrom.Net, request, HttpError.serviceError(), callback);
        } else if (request.options.wrapResponse) {
            HttpResponse httpResponse = (HttpResponse) response.body();
            // In this class a wrapped body counts as success only when its code is 1; any other
            // code is a business failure.
            if (httpResponse.code == 1) {
                logResponse(request, request.options, httpResponse);
                dispatchSuccess(DataFrom.Net, request, httpResponse, callback);
            } else {
                tv.athena.klog.api.KLog.w("ProtocolCall", "Response %s Error Msg:%s", request, httpResponse.msg);
                // An empty server message is replaced by the generic business error text, so a
                // body with code 3 and no msg gives HttpError(3, that text).
                String msg = TextUtils.isEmpty(httpResponse.msg) ? getBizErrorMessage() : httpResponse.msg;
                dispatchFailure(DataFrom.Net, request, new HttpError(httpResponse.code, msg), callback);
            }
        } else {
            MLog.debug("ProtocolCall",gson.toJson(response.body()));
            logResponse(request, request.options, response.body());
            // The unwrapped body goes to onSuccess as it is, whereas dispatchSuccess passes only
            // the data field.
            dispatchRaw(DataFrom.Net, request, response.body(), callback);
        }
    }

    private void dispatchSuccess(final DataFrom from, ApiRequest request,final HttpResponse httpResponse, final ResultCallback callback) {
        // With no callback nothing is posted; dispatchFailure makes its null check inside the
        // posted runnable instead.
        if (callback != null) {
            TaskExecutor.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(from, httpResponse.data);
                }
            });
        }
    }

    private void dispatchRaw(final DataFrom from, ApiRequest request, final Object raw, final ResultCallback callback) {
        if (callback != null) {
            TaskExecutor.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(from, raw);
                }
            });
        }
    }

    private void dispatchFailure(final DataFrom from, ApiRequest request,final HttpError error, final ResultCallback callback) {
        TaskExecutor.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(from, error);
                }
            }
        });
    }

    private void logResponse(ApiRequest request, RequestOptions2 options, Object o) {
        // log the response when a cache key is set
        if (!TextUtils.isEmpty(options.mCacheKey) && o != null) {
            MLog.debug("ProtocolCall",gson.toJson(o));
        }
    }

    private String getDataErrorMessage() {
        return ResourceUtil.getString(R.string.str_error_parser_data);
    }

    private String getBizErrorMessage() {
        return ResourceUtil.getString(R.string.str_error_parser_biz_data);
    }

    public void cancel() {
        // Cancels only the Retrofit call; the pool task still runs to its end and calls the
        // completion listener.
        if (call != null) {
            call.cancel();
        }
    }

    public interface OnCompleteListener {
        void onComplete(long taskId, RequestTask task);
    }

}
