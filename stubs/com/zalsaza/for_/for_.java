// Stand-in for the media SDK's obfuscated ffmpeg transcoder base (com.zalsaza.for_.for_):
// do__4(start, duration) and setPath set the job; transcode() runs execute() on its own thread, which
// by default cuts the input to the range through an ffmpeg command line.
package com.zalsaza.for_;

import com.zalsaza.mediarecord.MediaBase;

import java.util.Locale;

public class for_ extends MediaBase {
    private String mInputPath;
    private String mOutputPath;
    private double mStart;
    private double mDuration;
    private volatile boolean mReported;

    public void do__4(double start, double duration) {
        mStart = start;
        mDuration = duration;
    }

    public void setPath(String inputPath, String outputPath) {
        mInputPath = inputPath;
        mOutputPath = outputPath;
    }

    public boolean execute() {
        return executeCmd(String.format(Locale.US, "ffmpeg -y -i \"%s\" -ss %f -t %f \"%s\"",
                mInputPath, mStart, mDuration, mOutputPath));
    }

    @Override
    public boolean executeCmd(String cmd) {
        mReported = true;
        return super.executeCmd(cmd);
    }

    public void transcode() {
        new Thread(() -> {
            mReported = false;
            boolean ok = execute();
            // execute() may fail before running a command: the listener still hears of it.
            if (!ok && !mReported) {
                error(ERROR_FAILED, "transcode failed: " + mInputPath);
            }
        }, "FfmpegTranscoder").start();
    }
}
