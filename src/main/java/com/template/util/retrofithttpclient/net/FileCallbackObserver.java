package com.template.util.retrofithttpclient.net;

/**
 * The outcome of one file download. The tagged forms are called by RetrofitClient and forward to
 * the plain ones; onLoading reports bytes read and total.
 */
public abstract class FileCallbackObserver<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e);

    public void onLoading(Object tag, long current, long total) {
    }

    public void onSuccess(Object tag, T t) {
        onSuccess(t);
    }

    public void onFailure(Object tag, Throwable e) {
        onFailure(e);
    }
}
