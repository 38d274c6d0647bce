package com.template.list.music.ui;

/**
 * The screen that hosts the local music list for uploading.
 */
public interface UploadMusicCallback {
}
