package com.template.edit.videoeditor.listener;

/**
 * Marks a holder of the preview playback (it hands ProgressListeners on to the player).
 */
public interface PlaybackListener {
}
