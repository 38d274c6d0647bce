/*
 * Receives a data file request's result on the main thread.
 */
package com.template.util.http.data;

public interface FileResponseListener<T> {
    void onResponse(T response);
}
