package com.template.util.retrofithttpclient.net;

import io.reactivex.disposables.Disposable;

/**
 * The outcome of a group of downloads: success once every file is there, failure at the first
 * that fails, and the share of files done (0..1) in between.
 */
public abstract class MultiFileCallbackObserver<T> {

    private Disposable disposable;

    public void onSubscribe(Disposable d) {
        this.disposable = d;
    }

    public abstract void onMultiSuccess(T t);

    public abstract void onMultiFailure(Throwable e);

    public void onMultiLoading(float current) {
    }

    public Disposable getDisposable() {
        return disposable;
    }
}
