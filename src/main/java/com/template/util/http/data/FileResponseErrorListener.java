/*
 * Receives a failed data file request on the main thread.
 */
package com.template.util.http.data;

public interface FileResponseErrorListener {
    void onErrorResponse(FileRequestException error);
}
