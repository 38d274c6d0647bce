package com.template.list.music.ui;

/**
 * Hears where the user moved the music wave to: the chosen start (ms).
 */
public interface OnMusicScrollListener {

    /** The wave came to rest with the clip starting at startMusicPosition (ms). */
    void onMusicScrollStop(int startMusicPosition);

    /** Playback should go from position (ms); startPosition is where the progress starts. */
    void onMusicStartPosition(int position, int startPosition);
}
