/*
 * Runs RxJava work off the main thread and delivers results on the Android main thread. The three
 * doTask overloads all end in one pipeline that wraps an RxTask, waits the given delay, calls the
 * task's background hook and then its UI hook. The pipeline hands the subscription's Disposable to
 * the task so the task can cancel it. setRxJavaErrorHandler installs a process-wide handler for
 * errors RxJava cannot deliver. applyIO2MainSchedulersTransformer packages the io-to-main
 * scheduler pair for use with compose().
 */
package com.template.util.retrofithttpclient.util;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketException;
import java.util.concurrent.TimeUnit;

public class RxSchedulerUtil {

    /**
     * Do task on UI thread after T callback from  background thread.<br>
     */
    public static <T> void doTask(final RxTask<T> rxTask) {
        // A zero delay still passes through delay(), so both hooks run asynchronously after this
        // call returns rather than inside it.
        doTask(rxTask, 0);
    }

    /**
     * Do task on UI thread after T callback from  background thread.<br>
     */
    public static <T> void doTask(final RxTask<T> rxTask, long delayTime) {
        // The delay is read as milliseconds; for example 500 waits half a second before the
        // background hook runs.
        doTask(rxTask, delayTime, TimeUnit.MILLISECONDS);
    }

    public static <T> void doTask(final RxTask<T> rxTask, long delayTime, TimeUnit unit) {
        // The task itself is the Observable's only item, so both hooks receive the same instance.
        // If doOnRxIOThread throws, the error consumer gets the exception and doOnRxUIThread is
        // skipped.
        Observable.just(rxTask)
                .delay(delayTime, unit)
                .doOnNext(new Consumer<RxTask<T>>() {
                    @Override
                    public void accept(RxTask<T> task) throws Exception {
                        // This runs after the delay elapses. delay(long, TimeUnit) emits on
                        // RxJava's computation scheduler, so it runs off the main thread, before
                        // observeOn hands the item to the main thread.
                        task.doOnRxIOThread();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The task keeps this Disposable so it can cancel the whole chain;
                        // disposing it before the delay ends stops both hooks from running.
                        rxTask.setDisposable(disposable);
                    }
                })
                .subscribe(new Consumer<RxTask>() {
                               @Override
                               public void accept(RxTask task) throws Exception {
                                   // Runs on the main thread because of the observeOn call earlier
                                   // in the chain.
                                   task.doOnRxUIThread();
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Errors from either hook end here and are only printed; they are
                                // not passed on to the global handler that setRxJavaErrorHandler
                                // installs.
                                throwable.printStackTrace();
                            }
                        }
                );
    }

    public static void setRxJavaErrorHandler() {
        // The handler is installed only when none is set and the plugins are not locked down. A
        // second call, or a handler installed elsewhere first, is left in place.
        if (RxJavaPlugins.getErrorHandler() == null && !RxJavaPlugins.isLockdown()) {
            RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // check throwable and decide which errors are passed on to the thread's handler
                    if (throwable instanceof UndeliverableException) {
                        // RxJava wraps errors it cannot deliver in UndeliverableException;
                        // unwrapping lets the checks below see the real type. A null cause matches
                        // none of them.
                        throwable = throwable.getCause();
                    }
                    // I/O and socket failures are dropped, including those thrown when a running
                    // request is disposed.
                    if ((throwable instanceof IOException) || (throwable instanceof SocketException)) {
                        // fine, irrelevant network problem or API that throws on cancellation
                        return;
                    }
                    if (throwable instanceof InterruptedException) {
                        return;
                    }
                    if ((throwable instanceof NullPointerException) || (throwable instanceof IllegalArgumentException)) {
                        // The error goes to the current thread's uncaught-exception handler, or to
                        // its thread group when none is set, so these programming errors are not
                        // silently lost.
                        Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                        return;
                    }
                    // IllegalStateException is passed on in the same way. Any type not matched by
                    // these checks reaches the end of accept and is ignored.
                    if (throwable instanceof IllegalStateException) {
                        Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                        return;
                    }
                }
            });
        }
    }

    public static <T> ObservableTransformer<T, T> applyIO2MainSchedulersTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn moves subscription and upstream work onto the io scheduler, and
                // observeOn delivers downstream events on the main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
