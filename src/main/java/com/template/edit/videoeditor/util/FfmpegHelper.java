/*
 * Builds ffmpeg command lines for clipping, image-to-video, trimming without audio, and GIF
 * conversion, then runs each through the inherited executeCmd. All four public builders share one
 * single-thread executor that is created on first use, so commands run one at a time in the order
 * they were submitted. Each builder stores its command in lastCommand before queueing it.
 * release() stops the executor before releasing the base, so no builder should be called after
 * release.
 */
package com.template.edit.videoeditor.util;

import android.util.Log;

import com.zalsaza.mediarecord.MediaBase;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FfmpegHelper extends MediaBase {

    private ExecutorService executorService;

    private String lastCommand;

    //视频截剪
    public void clipVideo(String inputPath, int startMs, int endMs, String outputPath) {
        // Milliseconds become seconds with String.valueOf(float). For example, startMs 1500 and
        // endMs 4000 give "-ss 1.5 -t 2.5". Because "-c copy" copies streams without re-encoding,
        // the cut is not frame-exact.
        String startSec = String.valueOf(startMs / 1000f);
        String durationSec = String.valueOf((endMs - startMs) / 1000f);
        String command = String.format(Locale.US, "ffmpeg -i \"%s\" -ss %s -t %s -c copy \"%s\"",
                inputPath, startSec, durationSec, outputPath);

        // This records the most recently requested command, not the one currently running or
        // finished.
        lastCommand = command;
        Log.i("VeFFMpegHelper", "clip video duraiton : " + command);

        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        }

        executorService.submit(() -> {
            runClip(command);
        });
    }

    private void runClip(String command) {
        executeCmd(command);
    }

    //图片转视频
    public void imageToVideo(String inputPath, int width, int height, int durationMs, String outputPath) {
        String duration = String.valueOf(durationMs / 1000f);
        // "-loop 1" repeats the single image and "-t" bounds the output. For example, durationMs
        // 3000 gives "-t 3.0", and "-y" overwrites an existing output file.
        String command = String.format(Locale.US, "ffmpeg -loop 1 -i \"%s\" -r 1 -pix_fmt yuv420p -vcodec libx264 -vf 'scale=%d:%d' -t %s -y \"%s\"",
                inputPath, width, height, duration, outputPath);

        lastCommand = command;
        Log.i("VeFFMpegHelper", "imageToVideo: " + command);

        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        }

        executorService.submit(() -> {
            runImageToVideo(command);
        });
    }

    private void runImageToVideo(String command) {
       executeCmd(command);
    }

    //视频转换
    public void scaleVideo(String inputPath, String outputPath, float startTimeSeconds, float durationSeconds) {

        // %f prints six decimals, so 1.5f becomes "1.500000". "-an" drops the audio track.
        String command = String.format(Locale.US, "ffmpeg -i \"%s\" -ss %f -t %f -preset superfast -an -y \"%s\""
                ,inputPath, startTimeSeconds, durationSeconds, outputPath);

        lastCommand = command;
        Log.i("VeFFMpegHelper", "scaleVideo: " + command);

        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        }

        executorService.submit(() -> {
            runScale(command);
        });
    }

    private void runScale(String command) {
        executeCmd(command);
    }

    //视频转gif
    public void videoToGif(String inputPath, String outputPath) {
        // Defaults to 10 fps and a width of 544.
        videoToGifWithSize(inputPath, outputPath, 10, 544);
    }

    //视频转Gif (带宽度设置)
    // -fps 设置输出帧率
    // -width 设置输出宽度 高度按比例自适应
    public void videoToGifWithSize(String inputPath, String outputPath, int fps, int width) {
        // "scale=W:-1" fixes the width and lets ffmpeg derive the height from the aspect ratio.
        String command = String.format(Locale.US, "ffmpeg -i \"%s\" -vf fps=%d,scale=%d:-1 \"%s\""
                , inputPath, fps, width, outputPath);

        lastCommand = command;
        Log.i("VeFFMpegHelper", "videoToGif: " + command);

        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        }

        executorService.submit(() -> {
            runVideoToGif(command);
        });
    }

    private void runVideoToGif(String command) {
        executeCmd(command);
    }

    public String getLastCommand() {
        return lastCommand;
    }

    @Override
    public void release(){
        // shutdownNow interrupts the running command and discards queued ones. The field stays
        // set, so a later submit on the shut-down executor would be rejected.
        if (executorService != null) {
            executorService.shutdownNow();
        }
        super.release();
    }

    /**
     * Both runnables expect helper and cmd to be assigned before run is called.
     */
    static class FirstCommandRunnable implements Runnable {
        FfmpegHelper helper;
        String cmd;

        @Override
        public void run() {
            helper.executeCmd(cmd);
        }
    }

    static class SecondCommandRunnable implements Runnable {
        FfmpegHelper helper;
        String cmd;

        @Override
        public void run() {
            helper.executeCmd(cmd);
        }
    }
}
