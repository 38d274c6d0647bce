/*
 * Tracks running Rx requests under a string tag so a caller can cancel all of them at once; the
 * singleton hands out one shared processor, whose methods lock on it so adds, pruning and cancels
 * do not interleave.
 */
package com.template.util.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * The app's running requests, kept by tag (their url) so that they can be cancelled.
 */
public class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    private final RequestProcessor commonProcessor = new RequestProcessor();

    public static RequestManager instance() {
        return INSTANCE;
    }

    public RequestProcessor getCommonProcessor() {
        return commonProcessor;
    }

    public static class RequestProcessor {
        private final Map<String, List<Disposable>> running = new HashMap<>();

        public synchronized void add(String tag, Disposable request) {
            // Each add first drops requests that are already disposed, and any tags left empty, so
            // finished requests do not pile up in the map.
            pruneFinished();
            List<Disposable> list = running.get(tag);
            if (list == null) {
                list = new ArrayList<>();
                running.put(tag, list);
            }
            list.add(request);
        }

        private void pruneFinished() {
            Iterator<List<Disposable>> lists = running.values().iterator();
            while (lists.hasNext()) {
                List<Disposable> list = lists.next();
                Iterator<Disposable> it = list.iterator();
                while (it.hasNext()) {
                    if (it.next().isDisposed()) {
                        it.remove();
                    }
                }
                if (list.isEmpty()) {
                    lists.remove();
                }
            }
        }

        /** Cancels every request running under the tag. */
        public synchronized void cancelAll(String tag) {
            // Removing the list before disposing means a later add under the same tag starts a
            // fresh list; an unknown tag does nothing.
            List<Disposable> list = running.remove(tag);
            if (list != null) {
                for (Disposable d : list) {
                    d.dispose();
                }
            }
        }
    }
}
