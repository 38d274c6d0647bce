package com.template.edit.videoeditor.util;

/**
 * Width and height of a video frame, in pixels.
 */
public class VideoSize {

    private int width;
    private int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
