// Stand-in for the media SDK's record listener (api.videorecord.RecordListener): progress in seconds recorded.
package com.zalsaza.api.videorecord;

public interface RecordListener {
    void onStart(boolean success);

    void onProgress(float seconds);

    void onStop(boolean success);
}
