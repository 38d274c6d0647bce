package com.template.util.fileloader;

/**
 * Progress of a {@link FileLoader} download, reported on the main thread.
 */
public interface FileLoadingListener {
    void onLoadingStarted(String url);

    void onLoadingProgressUpdate(String url, int percentage);

    void onLoadingComplete(String url, String filePath);

    void onLoadingFailed(String url, String failReason);
}
