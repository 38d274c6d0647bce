package com.template.edit.videoeditor.export;

import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * Receives the progress and the result of one export. onResult carries the exported path with the
 * effect values the template was filled with.
 */
public abstract class ExportCallback<T> {

    public void onSubscribe(Disposable disposable) {
    }

    public void onSuccess(T result) {
    }

    public void onFailure(Throwable e) {
    }

    public void onProgress(int progress) {
    }

    public void onResult(String path, Map<String, String> values) {
    }
}
