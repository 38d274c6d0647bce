/*
 * Builds an ffmpeg command that resamples a video to a frame rate and width and writes a GIF, then
 * runs it through executeCmd from MediaBase on a background thread. A single-thread executor is
 * created on first use, so conversions run one at a time in submission order. release stops that
 * executor before releasing the base.
 */
package com.template.share.media;

import android.util.Log;

import com.zalsaza.mediarecord.MediaBase;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoToGifHelper extends MediaBase {

    private ExecutorService executorService;
    private String lastCommand;

    public void convertToGif(String orignialVideoPath,String outputGifPath){
        // Defaults are 10 frames per second and a width of 544 pixels.
        convertToGifWithSize(orignialVideoPath,outputGifPath,10,544);
    }

    /**
     * 转换为gif
     */
    public void convertToGifWithSize(String orignialVideoPath,String outputGifPath,int fps,int outputGifWidth){
        // Locale.US keeps the digits ASCII, and the paths are quoted so spaces survive. A scale
        // height of -1 lets ffmpeg keep the aspect ratio: a 1080x1920 video at width 544 comes out
        // about 967 high.
        String commandLine = String.format(Locale.US, "ffmpeg -i \"%s\" -vf fps=%d,scale=%d:-1 \"%s\"", orignialVideoPath,fps,outputGifWidth,outputGifPath);
        lastCommand = commandLine;
        Log.i("VeFFMpegHelper","videoToGif: "+commandLine);
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        }
        executorService.submit(() -> {
            runCommand(commandLine);
        });
    }

    private void runCommand(String commandLine) {
        executeCmd(commandLine);
    }

    @Override
    public void release() {
        if (executorService != null) {
            // shutdownNow interrupts a running conversion and drops any queued ones.
            executorService.shutdownNow();
        }
        super.release();
    }

    static class CommandRunnable implements Runnable{
        VideoToGifHelper helper;
        String command;

        @Override
        public void run() {
            helper.executeCmd(command);
        }
    }
}
