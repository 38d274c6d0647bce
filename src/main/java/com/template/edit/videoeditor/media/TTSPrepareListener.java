/*
 * Reports how a text-to-speech preparation ends (done, error or cancel) and whether it was
 * canceled.
 */
package com.template.edit.videoeditor.media;

public interface TTSPrepareListener {
    void onDone();

    void onError(VideoEditException exception);

    void onCancel();

    boolean isCanceled();
}
