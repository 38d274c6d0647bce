/*
 * Downloads files with Retrofit and RxJava. Each URL is fetched on an IO thread, its body is
 * copied to a temporary file next to the target and renamed into place, and the (url, path) pair
 * is delivered on the main thread. Every subscription is stored in a CompositeDisposable kept
 * under the caller's tag, so cancel(tag) disposes all the downloads started under that tag.
 */
package com.template.util.retrofithttpclient;

import android.util.Pair;

import com.template.util.http.OkhttpClientMgr;
import com.template.util.retrofithttpclient.net.FileCallbackObserver;
import com.template.util.retrofithttpclient.net.MultiFileCallbackObserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * File downloads through Retrofit on the download client (5). Each download is kept under the
 * caller's tag so cancel(tag) stops all of them; results arrive on the main thread as
 * (url, path) pairs.
 */
public class RetrofitClient {

    interface DownloadApi {
        /**
         * Streaming keeps Retrofit from reading the whole body into memory, so writeFile copies it
         * in chunks as it arrives.
         */
        @Streaming
        @GET
        Observable<Response<ResponseBody>> download(@Url String url);
    }

    private static final RetrofitClient INSTANCE = new RetrofitClient();

    private final Map<Object, CompositeDisposable> mTasks = new ConcurrentHashMap<>();
    private volatile DownloadApi mApi;

    public static RetrofitClient getInstance() {
        return INSTANCE;
    }

    private DownloadApi api() {
        // The API is built once, on first use, with double-checked locking on this instance; mApi
        // is volatile so every thread sees the finished object.
        if (mApi == null) {
            synchronized (this) {
                if (mApi == null) {
                    OkHttpClient client = OkhttpClientMgr.getIns().getOkHttpClient(5);
                    // Retrofit requires a base URL, but each request passes a full URL through
                    // @Url, which takes its place.
                    mApi = new Retrofit.Builder()
                            .baseUrl("http://localhost/")
                            .client(client)
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build()
                            .create(DownloadApi.class);
                }
            }
        }
        return mApi;
    }

    private Observable<Pair<String, String>> downloadFile(final Object tag, final String url, final String path,
                                                          final FileCallbackObserver<Pair<String, String>> observer) {
        // Nothing is requested until a subscriber arrives. subscribeOn moves the request, the file
        // write and the onLoading calls onto an IO thread.
        return api().download(url)
                .subscribeOn(Schedulers.io())
                .map(new Function<Response<ResponseBody>, Pair<String, String>>() {
                    @Override
                    public Pair<String, String> apply(Response<ResponseBody> response) throws Exception {
                        // A non-2xx response or a missing body becomes an IOException and goes to
                        // the error path, so no file is written.
                        if (!response.isSuccessful() || response.body() == null) {
                            throw new IOException("HTTP " + response.code() + " " + url);
                        }
                        writeFile(tag, response.body(), new File(path), observer);
                        return new Pair<>(url, path);
                    }
                });
    }

    private void writeFile(Object tag, ResponseBody body, File file, FileCallbackObserver<?> observer) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Writing to name_tmp first means the target path only ever receives a complete file.
        File tmp = new File(parent, file.getName() + "_tmp");
        // OkHttp gives -1 when the length is unknown, and that value is passed on as total.
        long total = body.contentLength();
        long read = 0;
        BufferedSource source = body.source();
        BufferedSink sink = null;
        try {
            sink = Okio.buffer(Okio.sink(tmp));
            okio.Buffer buffer = new okio.Buffer();
            long n;
            // Reads at most 8192 bytes per pass. read holds the running total, for example 8192
            // and then 16384, and is reported after each chunk.
            while ((n = source.read(buffer, 8192)) != -1) {
                sink.write(buffer, n);
                read += n;
                if (observer != null) {
                    observer.onLoading(tag, read, total);
                }
            }
            sink.flush();
        } finally {
            if (sink != null) {
                sink.close();
            }
            body.close();
        }
        if (file.exists()) {
            file.delete();
        }
        if (!tmp.renameTo(file)) {
            throw new IOException("Rename Failed!:" + file.getName());
        }
    }

    private void keep(Object tag, Disposable disposable) {
        CompositeDisposable set = mTasks.get(tag);
        if (set == null) {
            set = new CompositeDisposable();
            mTasks.put(tag, set);
        }
        set.add(disposable);
    }

    public void download(final Object tag, String url, String path,
                         final FileCallbackObserver<Pair<String, String>> observer) {
        Disposable d = downloadFile(tag, url, path, observer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<String, String>>() {
                    @Override
                    public void accept(Pair<String, String> pair) {
                        // observer must not be null here, because success and failure are sent to
                        // it without a check.
                        observer.onSuccess(tag, pair);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        observer.onFailure(tag, e);
                    }
                });
        keep(tag, d);
    }

    /**
     * Downloads urls[i] to paths[i] one after another; each file is also reported to single.
     */
    public void downloadMulti(final Object tag, final List<String> urls, final List<String> paths,
                              final MultiFileCallbackObserver<List<Pair<String, String>>> multi,
                              final FileCallbackObserver<Pair<String, String>> single) {
        // urls and paths are paired by index, so paths needs at least as many entries as urls.
        final int count = urls.size();
        final List<Pair<String, String>> done = new ArrayList<>();
        List<Observable<Pair<String, String>>> all = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            all.add(downloadFile(tag, urls.get(i), paths.get(i), single));
        }
        // concat subscribes to each download only after the previous one completes. Files
        // therefore download one at a time, and the first error ends the group without starting
        // the rest.
        Disposable d = Observable.concat(all)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        multi.onSubscribe(disposable);
                    }
                })
                .subscribe(new Consumer<Pair<String, String>>() {
                    @Override
                    public void accept(Pair<String, String> pair) {
                        done.add(pair);
                        if (single != null) {
                            single.onSuccess(tag, pair);
                        }
                        // The share of files done, for example about 0.67 after 2 of 3.
                        multi.onMultiLoading(count == 0 ? 1f : done.size() / (float) count);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        if (single != null) {
                            single.onFailure(tag, e);
                        }
                        multi.onMultiFailure(e);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        // Runs only after every file has succeeded; done holds the pairs in the
                        // order of urls.
                        multi.onMultiSuccess(done);
                    }
                });
        keep(tag, d);
    }

    public void cancel(Object tag) {
        // Removing the set first means later downloads under the same tag start a new set.
        // Disposing it then stops every download in it that is still running.
        CompositeDisposable set = mTasks.remove(tag);
        if (set != null) {
            set.dispose();
        }
    }
}
