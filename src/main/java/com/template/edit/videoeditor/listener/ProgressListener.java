package com.template.edit.videoeditor.listener;

/**
 * Playback callbacks; onProgress gives the position against the total duration.
 */
public interface ProgressListener {
    void onStart2();
    void onPause2();
    void onResume2();
    void onStop2();
    /**
     * @param current           play progress
     * @param duration          video duration
     */
    void onProgress(long current, long duration);
    void onFinish();
}
