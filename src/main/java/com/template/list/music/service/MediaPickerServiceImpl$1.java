package com.template.list.music.service;

import android.util.Pair;

import com.template.edit.videoeditor.media.TTSPrepareListener;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.util.retrofithttpclient.net.FileCallbackObserver;

/**
 * Forwards the outcome of a file download to a TTSPrepareListener.
 */
class MediaPickerServiceImpl$1 extends FileCallbackObserver<Pair<String, String>> {

    TTSPrepareListener val$listener;

    MediaPickerServiceImpl$1(TTSPrepareListener tTSPrepareListener) {
        this.val$listener = tTSPrepareListener;
    }

    @Override
    public void onSuccess(Pair<String, String> result) {
        // The downloaded pair is not passed on; the listener is only told that the download
        // finished.
        this.val$listener.onDone();
    }

    @Override
    public void onFailure(Throwable throwable) {
        // Wraps the cause so the listener receives a VideoEditException with the original
        // throwable attached.
        this.val$listener.onError(new VideoEditException("下载语音数据失败", throwable));
    }
}
