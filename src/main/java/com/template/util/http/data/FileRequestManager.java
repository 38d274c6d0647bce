/*
 * Runs each submitted FileRequest on one background thread in submit order and posts its result or
 * error to the main thread's handler. A request without the matching listener still runs, but its
 * outcome is not reported.
 */
package com.template.util.http.data;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs data file requests one after the other on its own thread, so a read sees every write
 * submitted before it.
 */
public class FileRequestManager {

    private static final FileRequestManager INSTANCE = new FileRequestManager();

    /**
     * A single thread gives the ordering: a read submitted after a write runs only once that write
     * has finished.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static FileRequestManager instance() {
        return INSTANCE;
    }

    public <T> void submitFileRequest(final FileRequest<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = request.perform();
                    if (request.getSuccessListener() != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                request.getSuccessListener().onResponse(result);
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (request.getErrorListener() != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Any Exception thrown by perform reaches the listener as a
                                // FileRequestException whose message is the file path and whose
                                // cause is the original exception.
                                request.getErrorListener().onErrorResponse(
                                        new FileRequestException(request.getFile().getPath(), e));
                            }
                        });
                    }
                }
            }
        });
    }
}
