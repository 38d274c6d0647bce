// Stand-in for the media SDK's recorder error listener (api.videorecord.VideoRecordErrorListener).
package com.zalsaza.api.videorecord;

public interface VideoRecordErrorListener {
    void onVideoRecordError(int code, String message);
}
