// Stand-in for the media SDK's obfuscated audio transcoder (api.do_.if_ = AudioTranscoder):
// do__4(start, duration) sets the range in seconds; transcode() cuts a WAV input to the range (other
// inputs are copied whole) on its own thread and reports to the listener.
package com.zalsaza.api.do_;

import com.zalsaza.api.common.MediaJob;
import com.zalsaza.toolbox.file.MediaFiles;

import java.util.Collections;

public class if_ extends MediaJob {
    protected String mInputPath;
    protected String mOutputPath;
    protected double mStart;
    protected double mDuration;

    public void do__4(double start, double duration) {
        mStart = start;
        mDuration = duration;
    }

    public void setPath(String inputPath, String outputPath) {
        mInputPath = inputPath;
        mOutputPath = outputPath;
    }

    public void transcode() {
        final String in = mInputPath, out = mOutputPath;
        final double start = mStart, duration = mDuration;
        runAsync("AudioTranscoder", () -> {
            if (!MediaFiles.cutWav(in, out, start, duration)) {
                MediaFiles.join(Collections.singletonList(in), out, this::progress);
            }
        });
    }
}
