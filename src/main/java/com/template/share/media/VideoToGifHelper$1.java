package com.template.share.media;

/**
 * Runs command through helper; both fields must be set before run is called.
 */
class VideoToGifHelper$1 implements Runnable{
    VideoToGifHelper helper;
    String command;

    @Override
    public void run() {
        helper.executeCmd(command);
    }
}
