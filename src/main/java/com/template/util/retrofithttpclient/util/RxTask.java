package com.template.util.retrofithttpclient.util;

import io.reactivex.disposables.Disposable;

/**
 * A piece of work split in two: doOnRxIOThread runs on an IO thread, then doOnRxUIThread on the
 * main thread (see RxSchedulerUtil.doTask). The disposable cancels what has not run yet.
 */
public abstract class RxTask<T> {
    private Disposable disposable;

    public abstract void doOnRxIOThread();

    public abstract void doOnRxUIThread();

    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
