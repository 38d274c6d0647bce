package com.template.util.http.data;

import android.content.Context;

import java.io.File;

/**
 * A read or write of one data file, run by FileRequestManager; the listeners hear the outcome on
 * the main thread.
 */
public abstract class FileRequest<T> {

    protected final Context context;
    protected final FileDataParam param;
    private FileResponseListener<T> successListener;
    private FileResponseErrorListener errorListener;

    protected FileRequest(Context context, FileDataParam param) {
        this.context = context;
        this.param = param;
    }

    public void setSuccessListener(FileResponseListener<T> successListener) {
        this.successListener = successListener;
    }

    public void setErrorListener(FileResponseErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public FileResponseListener<T> getSuccessListener() {
        return successListener;
    }

    public FileResponseErrorListener getErrorListener() {
        return errorListener;
    }

    protected File getFile() {
        return new File(new File(context.getFilesDir(), param.getDataDir()), param.getFileName());
    }

    /** Does the work on the calling (background) thread. */
    protected abstract T perform() throws Exception;
}
